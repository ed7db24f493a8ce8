#!/usr/bin/env bash
# The app's start on this machine: builds, then starts the stub API server (stubs/server) and the app's
# launcher activity under Robolectric against it (src/start), printing each screen; commands on stdin.
# ROUNDS (four hours) and MINUTES (the answer window) set the stub server's rounds.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B -Pstart test-compile dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/start.classpath < /dev/null
exec java -Drobolectric.usePreinstrumentedJars=false -Drounds="${ROUNDS:-12,15,18,20}" -Dminutes="${MINUTES:-10}" \
  -cp "target/test-classes:target/classes:$(cat target/start.classpath)" org.junit.runner.JUnitCore com.solbedor.onequestion.StartApp
