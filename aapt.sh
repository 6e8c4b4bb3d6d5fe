#!/bin/sh
# Unpacks the AARs into target/classes; makes R and target/app.apk.
set -e
cd target
mkdir -p classes generated-sources/r
res=""; pkgs=""
for aar in dependency/*.aar; do
  dir="${aar%.aar}"
  unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d classes
  if [ -d "$dir/res" ]; then
    res="$res -S $dir/res"
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
  fi
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk --custom-package com.selnedex.paoniu \
  --extra-packages "${pkgs#:}" -J generated-sources/r -F app.apk
