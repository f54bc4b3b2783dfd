#!/usr/bin/env bash
# Starts the stand-in server (`build/run.sh server [port]`) or the app under Robolectric (`build/run.sh app`).
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/test-classpath.txt -Dmdep.includeScope=test </dev/null >&2
cp="target/test-classes:target/classes:$(cat target/test-classpath.txt)"
case "${1:-}" in
    server) exec java -cp "$cp" stubserver.StandInServer "${2:-8338}" ;;
    app) shift; exec java -Drobolectric.usePreinstrumentedJars=false --add-opens=java.base/java.io=ALL-UNNAMED -cp "$cp" host.AppHost "$@" ;;
    *) echo "usage: build/run.sh server [port] | app [--installed <package>]" >&2; exit 2 ;;
esac
