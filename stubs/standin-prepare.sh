#!/usr/bin/env bash
# Run by Maven before the tests: makes what points the app's service URLs at the weather-service
# stand-in (stubs/server) on this machine: a hosts file for the test JVM, a self-signed
# certificate for the weather service's host name, and a trust store holding it.
set -euo pipefail
out=$(cd "$(dirname "$0")/.." && pwd)/target/standin
mkdir -p "$out"
cat > "$out/hosts" <<HOSTS
127.0.0.1 localhost
127.0.0.1 api.accuweather.com
127.0.0.1 www.geoplugin.net
HOSTS
if [ ! -f "$out/truststore.p12" ]; then
    rm -f "$out/keystore.p12" "$out/standin.crt"
    keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 \
        -dname CN=api.accuweather.com -ext SAN=dns:api.accuweather.com -storetype PKCS12 \
        -keystore "$out/keystore.p12" -storepass changeit -keypass changeit 2>/dev/null
    keytool -exportcert -alias standin -keystore "$out/keystore.p12" -storepass changeit \
        -file "$out/standin.crt" 2>/dev/null
    keytool -importcert -noprompt -alias standin -file "$out/standin.crt" -storetype PKCS12 \
        -keystore "$out/truststore.p12" -storepass changeit 2>/dev/null
fi
