#!/usr/bin/env bash
# Unpacks each AAR dependency (copied to target/aar by maven-dependency-plugin) into target/classes, then links the
# app's and the AARs' resources with aapt: R.java for the app, com.nortetia.roav.avs and every AAR package, and the
# resource table target/resources.ap_ that Robolectric loads.
set -euo pipefail
base=$1
out=$2
mkdir -p "$out/classes" "$out/generated-sources/r"
packages=com.nortetia.roav.avs
res=(-S "$base/src/main/res")
for aar in "$out"/aar/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir"
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then (cd "$out/classes" && jar xf "$jar"); fi
    done
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    if [ -n "$package" ]; then packages=$packages:$package; fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # aapt reads the older form of two things that newer AARs write: <id name=".."/> and a format on android: attrs.
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
            -e 's/<id name="([^"]*)"\s*\/>/<item type="id" name="\1"\/>/g' \
            -e 's/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="\1"/g' {} +
        res+=(-S "$dir/res")
    fi
done
rm -rf "$out/classes/META-INF"
assets=()
if [ -d "$base/src/main/assets" ]; then assets=(-A "$base/src/main/assets"); fi
aapt package -f -m --auto-add-overlay --no-version-vectors --extra-packages "$packages" \
    -M "$base/src/main/AndroidManifest.xml" "${res[@]}" "${assets[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$out/generated-sources/r" -F "$out/resources.ap_"
