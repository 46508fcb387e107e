#!/bin/sh
# Unpacks the AARs' classes into target/classes and makes R (target/r) and the resources apk with aapt.
set -e
cd target
mkdir -p classes test-classes/com/android/tools r
res= pkgs=
for a in aar/*.aar; do
  d=${a%.aar}; rm -rf "$d"; unzip -qo "$a" -d "$d"
  case $a in aar/androidx.test*) out=test-classes;; *) out=classes;; esac
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $out -x 'META-INF/*'
  [ -d "$d/res" ] && res="$res -S $d/res"
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
  --extra-packages "${pkgs#:}" -I /usr/share/android-framework-res/framework-res.apk -J r -F app.apk
echo "android_resource_apk=$PWD/app.apk" > test-classes/com/android/tools/test_config.properties
