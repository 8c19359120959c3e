#!/bin/sh
# Starts one program of the suite with bin/ as the working directory,
# e.g. ./run.sh prideVex.prideVex_2   (build first with: mvn -B package)
cd "$(dirname "$0")" && mkdir -p ../data/work
exec java -cp "../target/classes:../target/lib/*" "$@"
