#!/usr/bin/env bash
# Called by maven-antrun-plugin (phase generate-sources), after maven-dependency-plugin has
# copied every AAR dependency to target/aars/<scope>/*.aar.
# usage: android-prepare.sh BASEDIR BUILDDIR APP_PACKAGE
#  0. jetifies (android.support -> androidx) the non-androidx/non-Google AARs not yet unpacked,
#     with jetifier-processor from $JETIFIER_CP (the antrun plugin's classpath) and tools/Jetify.java;
#     then unzips each target/aars/<scope>/X.aar into target/aars/<scope>/X/
#  1. unzips each AAR's classes.jar (and libs/*.jar) into target/classes (so javac + surefire see them);
#     test-scope AARs (androidx.test:monitor, needed by Robolectric) into target/test-classes
#  2. merges AAR assets + src/main/assets into target/merged-assets
#  3. runs aapt: R.java for the app package and (--extra-packages) every library package that has
#     resources, into target/generated-sources/aapt; binary resource apk target/resources.ap_
#  4. writes Robolectric's com/android/tools/test_config.properties into target/test-classes
# needs: apt-get install -y aapt android-framework-res unzip
set -euo pipefail
base=$1; out=$2; pkg=$3
fw=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null && [ -f "$fw" ] || {
  echo "android-prepare: need aapt and $fw (apt-get install -y aapt android-framework-res unzip)" >&2; exit 1; }

aars=$out/aars; classes=$out/classes; tclasses=$out/test-classes; gen=$out/generated-sources/aapt
assets=$out/merged-assets; cfg=$out/test-classes/com/android/tools
mkdir -p "$classes" "$tclasses" "$gen" "$assets" "$cfg" "$out/tmp"

if [ -n "${JETIFIER_CP:-}" ]; then
  jargs=(); todo=()
  for f in "$aars"/compile/*.aar; do
    case $(basename "$f") in androidx.*|com.google.*) continue ;; esac
    [ -d "${f%.aar}" ] && continue
    jargs+=("$f" "${f%.aar}.jetified"); todo+=("$f")
  done
  if [ ${#todo[@]} -gt 0 ]; then
    java -cp "$JETIFIER_CP" "$base/tools/Jetify.java" "${jargs[@]}"
    for f in "${todo[@]}"; do mv "${f%.aar}.jetified" "$f"; done
  fi
fi

for f in "$aars"/*/*.aar; do
  d=${f%.aar}
  [ -d "$d" ] && continue
  unzip -qo "$f" -d "$d"
  # AAR res is written for aapt2; make it palatable to aapt (1):
  #  - <id name="x"/> shorthand -> <item type="id" name="x"/>
  #  - a format="..." on an android: attr inside declare-styleable is taken as a redefinition
  if [ -d "$d/res" ]; then
    find "$d/res" -path '*/values*/*.xml' -exec sed -i \
      -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="\(android:[^"]*\)"#<attr name="\1"#g' \
      -e 's#<attr name="\(android:[^"]*\)" format="[^"]*"#<attr name="\1"#g' \
      -e '/<attr name="android:lStar"\/>/d' {} +
    #  - android:lStar (API 31) is unknown to the API 29 framework-res that aapt links against
    find "$d/res" -name '*.xml' -exec sed -i -e 's#[[:space:]]android:lStar="[^"]*"##g' {} +
    #  - aapt can't resolve @id/x used before the @+id/x that creates it in the same file:
    #    pre-declare every @+id of the library's xml files (minus ids already in its values)
    ids=$(grep -rhoE '@\+id/[A-Za-z0-9_]+' "$d/res" --include='*.xml' | sed 's#@+id/##' | sort -u || true)
    have=$(grep -rhoE '<item[^>]*type="id"[^>]*>' "$d/res" --include='*.xml' |
           sed -n 's/.*name="\([^"]*\)".*/\1/p' | sort -u || true)
    mkdir -p "$d/res/values"
    { echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
      comm -23 <(echo "$ids") <(echo "$have") | sed '/^$/d; s#.*#    <item type="id" name="&"/>#'
      echo '</resources>'; } > "$d/res/values/aapt1_ids.xml"
  fi
done

# markers live inside the class dirs, so deleting target/classes re-triggers the unzip
mkdir -p "$classes/.aar-unpacked" "$tclasses/.aar-unpacked"
for d in "$aars"/test/*/; do
  d=${d%/}; m=$tclasses/.aar-unpacked/$(basename "$d")
  if [ ! -e "$m" ]; then
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$tclasses"
    touch "$m"
  fi
done

res_args=(-S "$base/src/main/res")
pkgs=()
for d in "$aars"/compile/*/ "$aars"/runtime/*/; do
  [ -d "$d" ] || continue
  d=${d%/}; m=$classes/.aar-unpacked/$(basename "$d")
  if [ ! -e "$m" ]; then
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$classes"
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$classes"; done
    touch "$m"
  fi
  [ -d "$d/assets" ] && cp -r "$d/assets/." "$assets/"
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res_args+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    p=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*package="\([^"]*\)".*/\1/p')
    [ -n "$p" ] && [ "$p" != "$pkg" ] && pkgs+=("$p")
  fi
done
[ -d "$base/src/main/assets" ] && cp -r "$base/src/main/assets/." "$assets/"
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

# re-run aapt only when the manifest, app res/assets or the AAR set changed (keeps R.java unchanged
# otherwise, so the compiler plugin doesn't recompile ~80 MB of R classes on every mvn test)
apk=$out/resources.ap_
if [ ! -f "$apk" ] || [ -n "$(find "$base/src/main/AndroidManifest.xml" "$base/src/main/res" \
     $( [ -d "$base/src/main/assets" ] && echo "$base/src/main/assets" ) "$aars" -newer "$apk" -print -quit)" ]; then
  set -x
  aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -I "$fw" \
    "${res_args[@]}" \
    -A "$assets" \
    -J "$gen" \
    --extra-packages "$extra" \
    -F "$apk"
  set +x
fi

cat > "$cfg/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_resources=$base/src/main/res
android_merged_assets=$assets
android_resource_apk=$apk
android_custom_package=$pkg
PROPS
