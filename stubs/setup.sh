#!/usr/bin/env bash
# Points the host names of the game's servers at the stand-in server (stubs/server) on this machine.
# Makes, under the build directory given (default target): stubs/hosts (for -Djdk.net.hosts.file),
# stubs/keystore.jks (the stand-in's key pair, every host name as a SAN) and stubs/truststore.jks
# (its certificate, for -Djavax.net.ssl.trustStore); password changeit. Kept when already made.
set -euo pipefail
out=$(realpath -m "${1:-target}")/stubs
names="login.game.example ad.vendor.example passport.example auth.service.example sdk-server.example pay.example api.example gateway.example"
mkdir -p "$out"
echo "127.0.0.1 localhost $names" > "$out/hosts"
[ -f "$out/keystore.jks" ] && [ -f "$out/truststore.jks" ] && exit 0
rm -f "$out/keystore.jks" "$out/truststore.jks"
san=$(printf 'dns:%s,' $names)
keytool -genkeypair -keystore "$out/keystore.jks" -storepass changeit -keypass changeit -alias stub \
  -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=login.game.example" -ext "SAN=${san%,}" 2>/dev/null
keytool -exportcert -keystore "$out/keystore.jks" -storepass changeit -alias stub -file "$out/stub.crt" 2>/dev/null
keytool -importcert -noprompt -keystore "$out/truststore.jks" -storepass changeit -alias stub -file "$out/stub.crt" 2>/dev/null
rm -f "$out/stub.crt"
