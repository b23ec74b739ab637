#!/usr/bin/env bash
# The resource step, run by Maven at generate-sources. Maven copies the AARs to target/aar but puts
# none on a class path: this unpacks each, puts its classes (classes.jar, libs/*.jar) into
# target/classes, and runs Debian's aapt over the app's and the libraries' res, writing R.java for
# the app and for each library with an R.txt, and the resource package (manifest, resources and
# assets in one) that Robolectric loads through test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target
rm -rf "$out/aar/unpacked" "$out/generated-sources/r"
mkdir -p "$out/aar/unpacked" "$out/classes" "$out/generated-sources/r" "$out/test-classes/com/android/tools"
res=()
packages=()
for aar in "$out"/aar/*.aar; do
    dir="$out/aar/unpacked/$(basename "$aar" .aar)"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        # Exit 11: nothing but META-INF in the jar (support-v4's).
        [ ! -f "$jar" ] || unzip -q -o "$jar" -x 'META-INF/*' -d "$out/classes" || [ $? -eq 11 ]
    done
    [ ! -d "$dir/res" ] || res+=(-S "$dir/res")
    [ ! -s "$dir/R.txt" ] || packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$out/generated-sources/r" -F "$out/app.ap_"
echo "android_resource_apk=$PWD/$out/app.ap_" > "$out/test-classes/com/android/tools/test_config.properties"
