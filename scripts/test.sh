#!/usr/bin/env bash
# Builds the app and runs its tests under Robolectric against the stand-ins in stubs/, which it
# starts first and stops after. Extra arguments go to Maven (e.g. -Dtest=HomeTest).
set -uo pipefail
cd "$(dirname "$0")/.."
bash stubs/start.sh || exit 1
mvn -B test "$@"
status=$?
bash stubs/stop.sh
exit $status
