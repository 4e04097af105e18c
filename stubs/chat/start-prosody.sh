#!/usr/bin/env bash
# Starts Debian's prosody for the chat SDK on localhost (port 5322, TLS required) as a daemon, with
# stubs/chat/prosody.cfg.lua and a self-signed certificate made here. Installs it when missing.
# Idempotent: does nothing while it runs. The app trusts the certificate through the system
# property beldetro.xmpp.cafile=$THEBROAPP_PROSODY_DIR/localhost.crt.
set -euo pipefail
export THEBROAPP_PROSODY_DIR="${THEBROAPP_PROSODY_DIR:-/tmp/thebroapp-prosody}"
dir="$THEBROAPP_PROSODY_DIR"
config="$(cd "$(dirname "$0")" && pwd)/prosody.cfg.lua"
if [ -f "$dir/prosody.pid" ] && kill -0 "$(cat "$dir/prosody.pid")" 2>/dev/null; then
  exit 0
fi
if ! command -v prosodyctl >/dev/null; then
  apt-get update -q >/dev/null && DEBIAN_FRONTEND=noninteractive apt-get install -y -q prosody >/dev/null
fi
mkdir -p "$dir/data"
if [ ! -f "$dir/localhost.crt" ]; then
  openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj /CN=localhost \
    -addext subjectAltName=DNS:localhost,DNS:conference.localhost \
    -keyout "$dir/localhost.key" -out "$dir/localhost.crt" 2>/dev/null
fi
# As root, prosodyctl runs prosody as the prosody user, which must own the folder.
if [ "$(id -u)" = 0 ]; then chown -R prosody: "$dir"; fi
prosodyctl --config "$config" start >/dev/null
for _ in $(seq 50); do
  if (exec 3<>/dev/tcp/127.0.0.1/5322) 2>/dev/null; then exit 0; fi
  sleep 0.2
done
echo "prosody did not start; see $dir/prosody.log" >&2
exit 1
