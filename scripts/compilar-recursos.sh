#!/usr/bin/env bash
# Genera R.java y el APK de recursos con el aapt de Debian, a partir de src/main/res y de los
# recursos de cada AAR que Maven copia a target/aar; pone las clases de los AAR en target/classes y
# le indica a Robolectric dónde están el APK y el manifiesto.
set -euo pipefail
cd "$(dirname "$0")/.."
objetivo="$PWD/target"
mkdir -p "$objetivo/classes" "$objetivo/generated-sources/r" "$objetivo/test-classes/com/android/tools"
recursos=(-S src/main/res)
paquetes=""
for aar in "$objetivo"/aar/*.aar; do
    dir="${aar%.aar}"
    rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$objetivo/classes"
    [ -d "$dir/res" ] && recursos+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        paquete=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        paquetes="${paquetes:+$paquetes:}$paquete"
    fi
done
aapt package -f -m --auto-add-overlay --extra-packages "$paquetes" \
    -M src/main/AndroidManifest.xml "${recursos[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$objetivo/generated-sources/r" -F "$objetivo/recursos.apk"
cat > "$objetivo/test-classes/com/android/tools/test_config.properties" <<FIN
android_resource_apk=$objetivo/recursos.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
FIN
