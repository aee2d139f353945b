#!/usr/bin/env bash
# The start command: runs the app under Robolectric with the SDK server stand-in and the S3 server, and plays
# Unity's part with the calls in the given file (or on standard input), one a line. See README.md.
set -euo pipefail
cd "$(dirname "$0")/.."
if [ $# -gt 0 ]; then
  calls=$(realpath "$1")
else
  calls=$(mktemp)
  cat > "$calls"
fi
mvn -B -ntp -q test -Dtest=AppRunner -Dsurefire.failIfNoSpecifiedTests=false -Dcalls="$calls" \
  -Dsurefire.printSummary=false
