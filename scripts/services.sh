#!/usr/bin/env bash
# Starts on this machine what the tests and the example need, when it is not running yet:
# the SSO stand-in (stubs/SsoServer.java) on the port of src/main/resources/sso.properties.
set -euo pipefail
cd "$(dirname "$0")/.."

# up PORT: true when something answers on localhost:PORT
up() { (exec 3<>"/dev/tcp/localhost/$1") 2>/dev/null; }

sso_port=$(sed -n 's#^url=.*:\([0-9][0-9]*\).*#\1#p' src/main/resources/sso.properties)
if ! up "$sso_port"; then
    nohup java stubs/SsoServer.java > /tmp/sso-stand-in.log 2>&1 < /dev/null &
    for _ in $(seq 60); do up "$sso_port" && break; sleep 0.5; done
    up "$sso_port" || { cat /tmp/sso-stand-in.log; exit 1; }
fi
