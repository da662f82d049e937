#!/usr/bin/env bash
# Starts the app the way its host would: launches the launcher activity under Robolectric against
# the stand-ins, prints what the screen shows and saves a screenshot to target/start-screen.png.
set -uo pipefail
cd "$(dirname "$0")/.."
bash stubs/start.sh >/dev/null || exit 1
mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false 2>&1 | grep -E '^(SCREEN|  )'
status=${PIPESTATUS[0]}
bash stubs/stop.sh
exit "$status"
