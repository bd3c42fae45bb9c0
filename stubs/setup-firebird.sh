#!/usr/bin/env bash
# Installs Debian's Firebird 3, starts the server through fbguard (as the package's systemd unit does)
# and recreates the nfse-nacional database from src/main/resources/db/schema.sql and stubs/db/seed.sql.
# Also generates the entity's self-signed PKCS#12 certificate and stores it in GR_CERTIFICADOS.
# Runs as root; it can be run again (the database is dropped and recreated; the certificate is kept).
#
# Optional variables: NFSE_DB_PATH (default /var/lib/firebird/3.0/data/nfse.fdb),
#                     NFSE_STATE_DIR (default /var/lib/nfse-nacional).
# Files outside git generated here (in NFSE_STATE_DIR, mode 600):
#   cert.p12 and cert.password     the entity's certificate and its password (also for the ADN stand-in)
#   datasource.properties          spring.datasource.password, imported by application.properties
set -euo pipefail

ROOT=$(cd "$(dirname "${BASH_SOURCE[0]}")/.." && pwd)
DB_PATH=${NFSE_DB_PATH:-/var/lib/firebird/3.0/data/nfse.fdb}
STATE_DIR=${NFSE_STATE_DIR:-/var/lib/nfse-nacional}
FB_PWFILE=/etc/firebird/3.0/SYSDBA.password
FB_RUN=/run/firebird3.0
SCHEMA=$ROOT/src/main/resources/db/schema.sql
SEED=$ROOT/stubs/db/seed.sql
# The entity's data in the seed (GR_CONTRIBUINTES '1')
ENT_NOME="MUNICIPIO DE CURITIBA"
ENT_CNPJ=11222333000181

log() { echo "[setup-firebird] $*"; }
die() { echo "[setup-firebird] ERRO: $*" >&2; exit 1; }

[ "$(id -u)" = 0 ] || die "execute como root"

# 1. Packages -----------------------------------------------------------------------------------
instalado() { [ "$(dpkg-query -W -f='${db:Status-Status}' "$1" 2>/dev/null)" = installed ]; }
if instalado firebird3.0-server && instalado firebird3.0-utils; then
  log "firebird3.0-server e firebird3.0-utils ja instalados"
else
  export DEBIAN_FRONTEND=noninteractive
  # Empty password in debconf: the package generates a random one and writes it to SYSDBA.password.
  echo "firebird3.0-server shared/firebird/sysdba_password/first_install password" | debconf-set-selections
  if ! apt-cache show firebird3.0-server >/dev/null 2>&1; then
    apt-get update
  fi
  if ! apt-get install -y --no-install-recommends firebird3.0-server firebird3.0-utils; then
    apt-get update
    apt-get install -y --no-install-recommends firebird3.0-server firebird3.0-utils
  fi
fi
command -v isql-fb >/dev/null || die "isql-fb nao encontrado"
[ -r "$FB_PWFILE" ] || die "$FB_PWFILE nao encontrado"

# 2. Server (same command and user as the unit /lib/systemd/system/firebird3.0.service) ----------
port_open() { (exec 3<>/dev/tcp/127.0.0.1/3050) 2>/dev/null; }
if port_open; then
  log "servidor Firebird ja aceita conexoes em localhost:3050"
else
  install -d -o firebird -g firebird -m 0755 "$FB_RUN"
  if ! pgrep -x fbguard >/dev/null; then
    log "iniciando fbguard como usuario firebird"
    runuser -u firebird -- /usr/sbin/fbguard -daemon -forever -pidfile "$FB_RUN/firebird.pid"
  fi
  for _ in $(seq 1 60); do
    port_open && break
    sleep 0.5
  done
  port_open || die "o servidor Firebird nao abriu a porta 3050"
  log "servidor Firebird no ar em localhost:3050"
fi

# 3. Database ------------------------------------------------------------------------------------
ISC_USER=$(. "$FB_PWFILE"; echo "${ISC_USER:-SYSDBA}")
ISC_PASSWORD=$(. "$FB_PWFILE"; echo "$ISC_PASSWORD")
export ISC_USER ISC_PASSWORD   # isql-fb reads the user and password from these variables
DB="localhost:$DB_PATH"
isql() { isql-fb -q -bail -ch UTF8 "$@"; }

if [ -e "$DB_PATH" ]; then
  log "apagando o banco existente $DB_PATH"
  echo "DROP DATABASE;" | isql "$DB" >/dev/null \
    || die "nao foi possivel apagar $DB_PATH (o programa ainda esta conectado?)"
fi
install -d -o firebird -g firebird -m 0770 "$(dirname "$DB_PATH")"
log "criando $DB_PATH"
echo "CREATE DATABASE '$DB' PAGE_SIZE 16384 DEFAULT CHARACTER SET UTF8;" | isql >/dev/null
log "aplicando $(realpath --relative-to="$ROOT" "$SCHEMA")"
isql -i "$SCHEMA" "$DB"
log "aplicando $(realpath --relative-to="$ROOT" "$SEED")"
isql -i "$SEED" "$DB"

# 4. The entity's certificate --------------------------------------------------------------------
JAVA_BIN=${JAVA_HOME:+$JAVA_HOME/bin}
if [ -z "$JAVA_BIN" ] || [ ! -x "$JAVA_BIN/keytool" ]; then
  JAVA_BIN=$(dirname "$(ls -d /usr/lib/jvm/temurin-25-jdk-*/bin/keytool 2>/dev/null | head -1)" 2>/dev/null || true)
fi
[ -x "$JAVA_BIN/keytool" ] || JAVA_BIN=$(dirname "$(command -v keytool)")
[ -x "$JAVA_BIN/keytool" ] || die "keytool nao encontrado"

install -d -m 0700 "$STATE_DIR"
CERT=$STATE_DIR/cert.p12
CERT_PWFILE=$STATE_DIR/cert.password
if [ ! -s "$CERT" ] || [ ! -s "$CERT_PWFILE" ]; then
  log "gerando certificado PKCS#12 autoassinado em $CERT"
  rm -f "$CERT"
  CERT_PW=$(head -c 300 /dev/urandom | LC_ALL=C tr -dc 'A-Za-z0-9')
  (umask 077; printf '%s' "${CERT_PW:0:20}" >"$CERT_PWFILE")
  NFSE_CERT_PW=$(cat "$CERT_PWFILE") "$JAVA_BIN/keytool" -genkeypair -storetype PKCS12 -keystore "$CERT" \
    -storepass:env NFSE_CERT_PW -alias nfse -keyalg RSA -keysize 2048 -sigalg SHA256withRSA -validity 3650 \
    -dname "CN=$ENT_NOME:$ENT_CNPJ, OU=Certificado local de teste, O=ICP-Brasil, C=BR" >/dev/null
  chmod 600 "$CERT"
else
  log "usando o certificado existente $CERT"
fi
CERT_PW=$(cat "$CERT_PWFILE")
VALIDADE=$(LC_ALL=C NFSE_CERT_PW=$CERT_PW "$JAVA_BIN/keytool" -list -v -storetype PKCS12 -keystore "$CERT" \
  -storepass:env NFSE_CERT_PW | sed -n 's/.*until: //p' | sed -n 1p)
VALIDADE=$(date -d "$VALIDADE" '+%Y-%m-%d %H:%M:%S')

# SENHA_CRT in the format utils/DecryptTimestamp reads: the text "k;c1+k;c2+k;..." written as
# 2-digit decimal codes per character, with the whole sequence reversed.
codifica_senha() {
  local senha=$1 k=$((RANDOM % 900 + 100)) txt i par out=""
  txt=$k
  for ((i = 0; i < ${#senha}; i++)); do
    txt+=";$(( $(printf '%d' "'${senha:i:1}") + k ))"
  done
  for ((i = ${#txt} - 1; i >= 0; i--)); do
    par=$(printf '%02d' "'${txt:i:1}")
    out+=${par:1:1}${par:0:1}
  done
  printf '%s' "$out"
}
SENHA_CRT=$(codifica_senha "$CERT_PW")
CERT_HEX=$(od -An -v -tx1 "$CERT" | tr -d ' \n')
CERT_LEN=$(stat -c %s "$CERT")

log "gravando o certificado em GR_CERTIFICADOS (COD_CRT 1)"
isql "$DB" >/dev/null <<SQL
UPDATE GR_CERTIFICADOS
   SET ARQUIVO_CRT = x'$CERT_HEX',
       SENHA_CRT = '$SENHA_CRT',
       DATA_VALIDADE_CRT = '$VALIDADE',
       CERTNAME_CRT = '$ENT_NOME:$ENT_CNPJ'
 WHERE COD_CRT = 1;
COMMIT;
SQL
GRAVADO=$(echo "SELECT 'LEN=' || OCTET_LENGTH(ARQUIVO_CRT) FROM GR_CERTIFICADOS WHERE COD_CRT = 1;" | isql "$DB" | sed -n 's/.*LEN=\([0-9]*\).*/\1/p')
[ "$GRAVADO" = "$CERT_LEN" ] || die "ARQUIVO_CRT gravado com $GRAVADO bytes, esperado $CERT_LEN"

# 5. Database password for the program (outside git) ----------------------------------------------
(umask 077; printf 'spring.datasource.password=%s\n' "${ISC_PASSWORD//\\/\\\\}" >"$STATE_DIR/datasource.properties")

log "pronto: banco $DB_PATH, $(echo "SELECT 'N=' || COUNT(*) FROM RDB\$RELATIONS WHERE RDB\$SYSTEM_FLAG = 0;" \
  | isql "$DB" | sed -n 's/.*N=\([0-9]*\).*/\1/p') tabelas; certificado $CERT (valido ate $VALIDADE)"
