#!/usr/bin/env bash
# Makes the stand-ins' TLS material once (the outputs are committed): a CA, the stand-in servers'
# certificate for every host name in ../hosts signed by it (stubs/standins.p12, password "standin"),
# and the app's src/main/assets/keystore.bks (BKS, empty password) holding that CA and a client key.
# Needs openssl, jshell and bcprov-jdk18on in ~/.m2 (the test dependency).
set -euo pipefail
cd "$(dirname "$0")"; t=$(mktemp -d); root=$(cd ../.. && pwd)
names=$(awk '/^127/{for(i=2;i<=NF;i++)printf "DNS:%s,",$i}' ../hosts)IP:127.0.0.1
openssl req -x509 -newkey rsa:2048 -nodes -days 36500 -subj "/CN=Stand-ins CA" -keyout $t/ca.key -out $t/ca.pem \
  -addext basicConstraints=critical,CA:TRUE -addext keyUsage=critical,keyCertSign,cRLSign
for who in server client; do
  openssl req -newkey rsa:2048 -nodes -subj "/CN=$who" -keyout $t/$who.key -out $t/$who.csr
  printf 'subjectAltName=%s\nextendedKeyUsage=%sAuth\n' "$names" $who > $t/$who.ext
  openssl x509 -req -days 36500 -in $t/$who.csr -CA $t/ca.pem -CAkey $t/ca.key -CAcreateserial -extfile $t/$who.ext -out $t/$who.pem
done
openssl pkcs12 -export -name server -inkey $t/server.key -in $t/server.pem -certfile $t/ca.pem -passout pass:standin -out ../standins.p12
openssl pkcs8 -topk8 -nocrypt -in $t/client.key -outform DER -out $t/client.der
cat > $t/bks.jsh <<JSH
import java.nio.file.*; import java.security.KeyFactory; import java.security.KeyStore; import java.security.PrivateKey; import java.security.cert.*; import java.security.spec.*;
CertificateFactory cf = CertificateFactory.getInstance("X.509");
Certificate ca = cf.generateCertificate(Files.newInputStream(Paths.get("$t/ca.pem")));
Certificate client = cf.generateCertificate(Files.newInputStream(Paths.get("$t/client.pem")));
PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Files.readAllBytes(Paths.get("$t/client.der"))));
KeyStore ks = KeyStore.getInstance("BKS", new org.bouncycastle.jce.provider.BouncyCastleProvider()); ks.load(null, null);
ks.setCertificateEntry("ca", ca); ks.setKeyEntry("client", key, new char[0], new Certificate[]{client, ca});
ks.store(Files.newOutputStream(Paths.get("$root/src/main/assets/keystore.bks")), new char[0]);
/exit
JSH
jshell --class-path "$(ls ~/.m2/repository/org/bouncycastle/bcprov-jdk18on/1.78.1/*.jar)" $t/bks.jsh
rm -rf $t
