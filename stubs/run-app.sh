#!/usr/bin/env bash
# The README's start command: sets up Firebird and the database (first time only), starts the
# ADN and SIA stand-ins (stubs/), builds the program's jar and starts NfseNacionalApplication.
set -euo pipefail
ROOT=$(cd "$(dirname "${BASH_SOURCE[0]}")/.." && pwd)
cd "$ROOT"
export JAVA_HOME=$(ls -d /usr/lib/jvm/temurin-25-jdk-* | head -1)
export PATH=$JAVA_HOME/bin:$PATH
command -v mvn >/dev/null || { apt-get update && apt-get install -y maven; }
[ -f /var/lib/firebird/3.0/data/nfse.fdb ] || bash stubs/setup-firebird.sh
pgrep -f fbguard >/dev/null || bash stubs/setup-firebird.sh
mvn -B -q -DskipTests package dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
export CP_FILE=$ROOT/target/classpath.txt
export STUBS_DIR=$ROOT/target/stubs
bash stubs/start-stubs.sh
trap 'bash stubs/stop-stubs.sh' EXIT
java -jar target/nfse-nacional-0.0.1-SNAPSHOT.jar "$@"
