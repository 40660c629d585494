#!/bin/sh
# Builds the resource-only theme APKs from these sources (plain solid placeholder images), from the
# project root: david and money are the app's default themes (assets), the others the stand-in
# server's theme store.
set -e
for t in david money ocean forest; do
  case $t in
    david|money) out=src/main/assets/theme-$t.apk ;;
    *) out=stubs/server/themes/$t.apk ;;
  esac
  aapt package -f -M stubs/server/themes-src/$t/AndroidManifest.xml -S stubs/server/themes-src/$t/res \
    -I /usr/share/android-framework-res/framework-res.apk -F $out
done
