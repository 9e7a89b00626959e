#!/usr/bin/env bash
# Starts the platform stand-in on localhost:8085 (user demo, password demo-secret), runs the
# command given, then stops the stand-in. Run from the repository root after `mvn -B verify`.
cd "$(dirname "$0")/.." || exit 1
java -cp "stubs/target/classes:$(cat stubs/target/classpath.txt)" stubs.PlatformServer 8085 demo demo-secret &
server=$!
trap 'kill $server' EXIT
for _ in $(seq 50); do
    (exec 3<>/dev/tcp/localhost/8085) 2>/dev/null && break
    sleep 0.2
done
"$@"
