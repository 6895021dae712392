#!/bin/bash
# Builds R classes and the resource APK: the app's res/ first, then each AAR's res/.
# Each AAR's classes.jar goes onto the class path (androidx.test's onto the test class path).
# aapt (v1) wants <item type="id"> for <id> and knows no attributes newer than its framework-res.
set -e
aar=$1; target=$2; framework=$3
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r"
res=(-S src/main/res); packages=unnamed:com.shuyu.gsyvideoplayer
for a in "$aar"/*.aar; do
  d=${a%.aar}; rm -rf "$d"; mkdir -p "$d"
  unzip -q -o "$a" 'res/*' AndroidManifest.xml classes.jar -d "$d" 2>/dev/null || true
  case $(basename "$a") in monitor-*) out=test-classes;; *) out=classes;; esac
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$target/$out" -x 'META-INF/*'
  if [ -d "$d/res" ]; then
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -e 's|<id name=|<item type="id" name=|g' -e '/android:lStar/d' {} +
    res+=(-S "$d/res")
  fi
  packages+=:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)
done
aapt package -f -m --auto-add-overlay -J "$target/generated-sources/r" -M src/main/AndroidManifest.xml "${res[@]}" \
  -I "$framework" -F "$target/resources.ap_" --extra-packages "$packages"
