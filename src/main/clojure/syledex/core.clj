(ns syledex.core)

(defn -main
  "Entry point that syledex.core's main hands the command-line arguments to."
  [& args]
  (println "Arguments:" (vec args)))
