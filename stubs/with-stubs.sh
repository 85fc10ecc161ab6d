#!/usr/bin/env bash
# Starts the stand-in for the outside servers (stubs/BioServersStub.java) on a free local port,
# runs the command it is given with the JVM and wget pointed at it as their HTTP proxy, and stops
# the stand-in afterwards.  Usage: bash stubs/with-stubs.sh <command> [args...]
set -u
here=$(cd "$(dirname "$0")" && pwd)
port=$(python3 -c 'import socket; s=socket.socket(); s.bind(("127.0.0.1",0)); print(s.getsockname()[1])' 2>/dev/null \
       || shuf -i 20000-60000 -n 1)
java -Dstubs.dir="$here" "$here/BioServersStub.java" "$port" > "${TMPDIR:-/tmp}/bioservers-stub.log" 2>&1 &
stub=$!
trap 'kill $stub 2>/dev/null' EXIT
for _ in $(seq 1 100); do
  (exec 3<>/dev/tcp/127.0.0.1/"$port") 2>/dev/null && break
  kill -0 $stub 2>/dev/null || { cat "${TMPDIR:-/tmp}/bioservers-stub.log"; exit 1; }
  sleep 0.2
done
export JAVA_TOOL_OPTIONS="${JAVA_TOOL_OPTIONS:-} -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=$port"
export http_proxy="http://127.0.0.1:$port/" HTTP_PROXY="http://127.0.0.1:$port/"
"$@"
