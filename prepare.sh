#!/bin/sh
# Runs in generate-sources, after maven-dependency-plugin copied all AARs to target/aar.
# AAR classes.jar -> target/classes; AAR res/ -> aapt, which writes R.java for the app and every
# library package (same IDs) to target/gen and the binary resource apk target/resources.ap_.
set -e
cd target && mkdir -p classes gen
S= P=
for a in aar/*.aar; do
  d=${a%.aar}; rm -rf $d; unzip -qo $a -d $d
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d classes
  if [ -d $d/res ]; then
    S="$S -S $d/res"
    P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
  fi
done
aapt package -f -m --auto-add-overlay -J gen -M ../src/main/AndroidManifest.xml -S ../src/main/res $S \
  --extra-packages ${P#:} -I /usr/share/android-framework-res/framework-res.apk -F resources.ap_
# the data server stand-in serves a copy of the sample feeds, so tests never write tracked files
rm -rf www && cp -r ../stubs/www www && rm -f registrations.log
# self-signed certificate for the data server stand-in (server key + test JVM trust store)
[ -f tls.p12 ] || keytool -genkeypair -keystore tls.p12 -storetype PKCS12 -storepass changeit -alias local \
  -keyalg RSA -validity 3650 -dname CN=apps.example 2>/dev/null \
  -ext SAN=dns:apps.example,dns:apps.lottery-data.example,dns:apps.lottoapp.example,dns:data.example,dns:charts.example,dns:localhost
