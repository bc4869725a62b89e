#!/usr/bin/env bash
# The start: runs the module under Robolectric with the steps given as one JSON array (see README).
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q -Dstyle.color=never -Pexample test -Dexample.steps="${1:-[]}" 2>&1 | grep -v "Robolectric\] WARN" || true
