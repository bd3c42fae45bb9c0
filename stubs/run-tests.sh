#!/usr/bin/env bash
# The README's test command: installs and starts Firebird, recreates and fills the database, starts
# the ADN and SIA stand-ins (stubs/) and runs the build with the tests. The stand-ins stop at the end.
set -euo pipefail
ROOT=$(cd "$(dirname "${BASH_SOURCE[0]}")/.." && pwd)
cd "$ROOT"
export JAVA_HOME=$(ls -d /usr/lib/jvm/temurin-25-jdk-* | head -1)
export PATH=$JAVA_HOME/bin:$PATH
command -v mvn >/dev/null || { apt-get update && apt-get install -y maven; }
bash stubs/setup-firebird.sh
mkdir -p target
mvn -B -q dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
export CP_FILE=$ROOT/target/classpath.txt
export STUBS_DIR=$ROOT/target/stubs
bash stubs/stop-stubs.sh || true
rm -rf "$STUBS_DIR/adn"
bash stubs/start-stubs.sh
trap 'bash stubs/stop-stubs.sh' EXIT
export ADN_INBOX=$STUBS_DIR/adn/inbox
mvn -B test "$@"
