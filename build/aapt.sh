#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks each AAR (classes into target/classes, res into
# target/aar/<name>; test-only AARs into target/test-classes) and compiles src/main/res with the AARs' res through Debian's aapt,
# writing R.java for the app and each library package, and target/resources.ap_ for Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p "$T/classes" "$T/aar" "$T/generated-sources/r" src/main/assets
# packages whose R class is kept as source in src/main/java
own_r=" androidx.cardview androidx.lifecycle.runtime androidx.lifecycle.viewmodel.savedstate "
res_args=()
packages=()
for aar in "$T"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$T/aar/$name"
    if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
        rm -rf "$dir"; mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -qq -o "$dir/classes.jar" -d "$T/classes" -x 'META-INF/*' 2>/dev/null || true
        for jar in "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qq -o "$jar" -d "$T/classes" -x 'META-INF/*' 2>/dev/null || true
        done
        if [ -d "$dir/res" ]; then
            find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E 's/<id name=/<item type="id" name=/g' {} +
        fi
        touch "$dir/.done"
    fi
    pkg=$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    case "$own_r" in *" $pkg "*) ;; *) [ -n "$pkg" ] && packages+=("$pkg");; esac
done
# AARs that only the tests use (Robolectric's androidx.test): classes into target/test-classes
for aar in "$T"/test-aars/*.aar; do
    [ -f "$T/aars/$(basename "$aar")" ] && continue
    mkdir -p "$T/test-classes"
    unzip -qq -o -p "$aar" classes.jar > "$T/test-aar.jar" && unzip -qq -o "$T/test-aar.jar" -d "$T/test-classes" -x 'META-INF/*' 2>/dev/null || true
done
packages+=(com.solvaria.widget)
extra=$(IFS=:; echo "${packages[*]}")
assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${assets[@]}" \
    --extra-packages "$extra" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$T/generated-sources/r" -F "$T/resources.ap_"
