#!/usr/bin/env bash
# Starts on this machine what the tests and the example need, when it is not running yet:
# the SSO stand-in (stubs/SsoServer.java) on the port of src/main/resources/sso.properties, and
# Redis (localhost:6379) and RabbitMQ (localhost:5672, guest/guest) from Debian's packages,
# installed when missing.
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

missing=""
command -v redis-server > /dev/null || missing="$missing redis-server"
command -v rabbitmq-server > /dev/null || missing="$missing rabbitmq-server"
if [ -n "$missing" ]; then
    apt-get update -q
    DEBIAN_FRONTEND=noninteractive apt-get install -y -q $missing
fi
up 6379 || redis-server --daemonize yes
if ! up 5672; then
    nohup rabbitmq-server > /tmp/rabbitmq.log 2>&1 < /dev/null &
    for _ in $(seq 90); do up 5672 && rabbitmqctl -q status > /dev/null 2>&1 && break; sleep 1; done
    up 5672 || { tail -20 /tmp/rabbitmq.log; exit 1; }
fi
