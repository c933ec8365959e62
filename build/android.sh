#!/usr/bin/env bash
# Paso de build Android: clases de los AAR al class path, R con el aapt de Debian, configuración de Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
res=() paquetes=()
for aar in "$T"/aar/*.aar; do
    d="${aar%.aar}"
    [ -d "$d" ] || unzip -qo "$aar" -d "$d"
    destino="$T/classes"
    case "$(basename "$d")" in monitor-*) destino="$T/test-classes" ;; esac
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$destino" -x 'META-INF/*'
    if [ -d "$d/res" ]; then
        res+=(-S "$d/res")
        paquetes+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" \
    --extra-packages "$(IFS=:; echo "${paquetes[*]}")" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.brisatec.eskuad
PROPS
