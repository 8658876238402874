#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): unpacks the AARs that maven-dependency-plugin copied,
# puts their classes into target/classes, runs Debian's aapt to make R and target/resources.ap_,
# and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
base=$(pwd)
t=$base/target
mkdir -p "$t/classes" "$t/aar-x" "$t/test-aar-classes" "$t/generated-sources/r" "$t/test-config/com/android/tools"

unpack() { # aar, folder for its classes
    local name; name=$(basename "$1" .aar)
    rm -rf "$t/aar-x/$name"; mkdir -p "$t/aar-x/$name"
    unzip -q -o "$1" -d "$t/aar-x/$name"
    for jar in "$t/aar-x/$name/classes.jar" "$t/aar-x/$name"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
    done
    return 0
}
for aar in "$t"/aar/*.aar; do unpack "$aar" "$t/classes"; done
for aar in "$t"/test-aar/*.aar; do [ -f "$aar" ] && unpack "$aar" "$t/test-aar-classes"; done

res_args=(); pkgs=com.minovio
# AndroidX parts (ImmersionBar's) bring classes only: their resources repeat android.support's
for aar in "$t"/aar/*.aar; do
    case $(basename "$aar") in androidx.*) continue ;; esac
    d=$t/aar-x/$(basename "$aar" .aar)
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        res_args+=(-S "$d/res")
        pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
    fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay \
    -J "$t/generated-sources/r" \
    -M src/main/AndroidManifest.xml \
    -S src/main/res "${res_args[@]}" "${assets[@]}" \
    --extra-packages "$pkgs" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -F "$t/resources.ap_"
# the hand-written com.sytanix.jzface.Manifest stays the only one
rm -f "$t/generated-sources/r/com/sytanix/jzface/Manifest.java"

cat > "$t/test-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=com.sytanix.jzface
PROPS
