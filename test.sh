#!/usr/bin/env bash
# Builds the module and runs its tests; installs a JDK and Maven first where they are missing.
set -euo pipefail
cd "$(dirname "$0")"
if ! command -v mvn >/dev/null || ! command -v javac >/dev/null; then
  apt-get update -q && apt-get install -y -q openjdk-17-jdk-headless maven
fi
mvn -B test
