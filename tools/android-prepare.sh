#!/usr/bin/env bash
# android-prepare.sh - Android library + resource preparation for a plain-Maven build.
# Called by exec-maven-plugin in the generate-sources phase (see pom.xml). It:
#  1. unpacks classes.jar (+ libs/*.jar) of every compile-scope AAR into $CLASSES_DIR (target/classes),
#     and of every test-only AAR (e.g. androidx.test:monitor, a Robolectric dependency) into
#     $TEST_CLASSES_DIR, so javac, kotlinc and surefire see them without any classpath tricks;
#  2. copies src/main/res and every AAR's res/ into target/, patching the few AAPT2-only constructs that
#     Debian's aapt (v1) rejects (see fix_res_for_aapt1, stage_navigation);
#  3. runs aapt once: the binary resource apk target/resources.ap_ that Robolectric loads, plus R.java/R.txt
#     of the app package; then writes an R.java for every library package (what AGP does): the symbols
#     listed in the AAR's R.txt with the final ids of the app's R.txt -> target/generated-sources/r.
# Environment: BASEDIR BUILD_DIR CLASSES_DIR TEST_CLASSES_DIR APP_PACKAGE [AAPT] [FRAMEWORK_RES] [APP_ASSETS]
# AAR lists: $BUILD_DIR/aars-main.txt and aars-test.txt (maven-dependency-plugin:build-classpath output).
set -euo pipefail
export LC_ALL=C

: "${BASEDIR:?}" "${BUILD_DIR:?}" "${CLASSES_DIR:?}" "${TEST_CLASSES_DIR:?}" "${APP_PACKAGE:?}"
AAPT="${AAPT:-aapt}"
FRAMEWORK_RES="${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}"

MANIFEST="$BASEDIR/src/main/AndroidManifest.xml"
APP_RES_SRC="$BASEDIR/src/main/res"
APP_ASSETS="${APP_ASSETS:-$BASEDIR/src/main/assets}"
AAR_DIR="$BUILD_DIR/aars"
APP_RES="$BUILD_DIR/res-app"
R_DIR="$BUILD_DIR/generated-sources/r"
RES_APK="$BUILD_DIR/resources.ap_"
UNPACKED_LIST="$BUILD_DIR/aar-classes.lst"   # files unpacked into the classes dirs (removed again next run)

log() { echo "android-prepare: $*"; }

read_list() { # classpath-style file -> one path per line
  if [ -s "$1" ]; then tr ':' '\n' < "$1" | sed '/^$/d'; fi
}

unpack_classes() { # $1 = exploded aar dir, $2 = destination classes dir
  local jar
  for jar in "$1/classes.jar" "$1"/libs/*.jar; do
    [ -f "$jar" ] || continue
    unzip -qo "$jar" -d "$2" || [ $? -eq 1 ]       # 1 = warnings only (e.g. an empty jar)
    { unzip -Z1 "$jar" 2>/dev/null || true; } | { grep -v -e '/$' -e '^Empty zipfile' || true; } | sed "s#^#$2/#" >> "$UNPACKED_LIST"
  done
  # jar metadata that must not leak into the output dir (META-INF/*.kotlin_module stays: kotlinc needs it)
  rm -rf "$2/META-INF/MANIFEST.MF" "$2/META-INF/versions" "$2/module-info.class"
}

# ---- aapt (v1) compatibility shims, applied to our own copies of the res dirs -------------------------

# res/navigation/ is an AAPT2-only resource type: move navigation*/ to xml*/, rewrite "@navigation/" to
# "@xml/" and re-add an R.navigation class (same ids as R.xml) after aapt ran (add_r_navigation).
NAV_NAMES=()
stage_navigation() { # $1 = res dir
  local d q f
  for d in "$1"/navigation "$1"/navigation-*; do
    [ -d "$d" ] || continue
    q="${d##*/navigation}"
    mkdir -p "$1/xml$q"
    for f in "$d"/*.xml; do
      [ -f "$f" ] || continue
      NAV_NAMES+=("$(basename "$f" .xml)")
      mv "$f" "$1/xml$q/"
    done
    rmdir "$d"
  done
  { grep -rlZ --include='*.xml' '@navigation/' "$1" || true; } | xargs -0 -r sed -i 's#@navigation/#@xml/#g'
}

add_r_navigation() { # $1 = generated R.java
  local r="$1" name line body=""
  for name in $(printf '%s\n' "${NAV_NAMES[@]}" | sort -u); do
    line=$(awk '/public static final class xml \{/{f=1} f&&/^    \}/{f=0} f' "$r" | grep -E "int $name=" | head -1 || true)
    [ -n "$line" ] && body+="$line"$'\n'
  done
  [ -n "$body" ] || return 0
  sed '$d' "$r" > "$r.tmp"                  # drop the final "}" of class R
  printf '    public static final class navigation {\n%s    }\n}\n' "$body" >> "$r.tmp"
  mv "$r.tmp" "$r"
}

# Constructs written by AAPT2-built AARs that aapt (v1) rejects:
#   <id name="x"/>                                -> <item type="id" name="x"/>   ("Found tag id where item is expected")
#   <attr format="float" name="android:alpha"/>   -> <attr name="android:alpha"/> ("Attribute ... has already been defined")
#   "@id/x" forward references outside values/   -> "@+id/x"                     ("No resource found ... @id/x")
fix_res_for_aapt1() { # $1 = res dir
  find "$1" -name '*.xml' ! -path '*/values*' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
  find "$1" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<id name="([^"]+)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g'
}

# ---- library R classes ---------------------------------------------------------------------------------
# write_library_r PKG APP_R_TXT LIB_R_TXT... : R.java for PKG with the symbols of the library R.txt files and
# the values of the app R.txt (aapt's own --extra-packages would emit the complete R class in every package:
# ~7x more source to compile, and aapt itself becomes 5x slower).
write_library_r() {
  local pkg="$1" app_txt="$2"; shift 2
  local out="$R_DIR/${pkg//.//}/R.java"
  mkdir -p "$(dirname "$out")"
  awk -v pkg="$pkg" '
    FNR == NR { k = $1 " " $2 " " $3; v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); val[k] = v; next }
    NF >= 4 {
      k = $1 " " $2 " " $3
      if (!(k in val)) { missing++; next }
      if (k in done) next
      done[k] = 1
      if (!($2 in body)) types[++nt] = $2
      body[$2] = body[$2] "        public static final " $1 " " $3 " = " val[k] ";\n"
    }
    END {
      print "package " pkg ";"
      print "public final class R {"
      for (i = 1; i <= nt; i++) { print "    public static final class " types[i] " {"; printf "%s", body[types[i]]; print "    }" }
      print "}"
      if (missing) print "android-prepare: " pkg ": dropped " missing " R.txt symbols that the merged resources no longer define" > "/dev/stderr"
    }' "$app_txt" "$@" > "$out"
}

# ---- main --------------------------------------------------------------------------------------------
# remove what the previous run unpacked (a dependency may have been removed or downgraded since)
if [ -f "$UNPACKED_LIST" ]; then tr '\n' '\0' < "$UNPACKED_LIST" | xargs -0 -r rm -f; rm -f "$UNPACKED_LIST"; fi
rm -rf "$AAR_DIR" "$R_DIR" "$APP_RES"
mkdir -p "$AAR_DIR" "$R_DIR" "$CLASSES_DIR" "$TEST_CLASSES_DIR"

cp -r "$APP_RES_SRC" "$APP_RES"
RES_DIRS=("$APP_RES")
LIB_PKGS=()            # library packages that get an R class
declare -A LIB_RTXT=() # package -> R.txt files ("" = AAR has res/ but no R.txt: full copy of the app R)

mapfile -t MAIN_AARS < <(read_list "$BUILD_DIR/aars-main.txt")
mapfile -t TEST_AARS < <(read_list "$BUILD_DIR/aars-test.txt")

i=0
for aar in "${MAIN_AARS[@]}"; do
  i=$((i + 1))
  dir="$AAR_DIR/$(printf '%03d' "$i")-$(basename "$aar" .aar)"
  mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  unpack_classes "$dir" "$CLASSES_DIR"
  has_res=false; has_rtxt=false
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then has_res=true; RES_DIRS+=("$dir/res"); fi
  [ -s "$dir/R.txt" ] && has_rtxt=true
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" 2>/dev/null | head -1 | cut -d'"' -f2 || true)
  if [ -n "$pkg" ] && [ "$pkg" != "$APP_PACKAGE" ] && { $has_res || $has_rtxt; }; then
    [ -n "${LIB_RTXT[$pkg]+x}" ] || LIB_PKGS+=("$pkg")
    if $has_rtxt; then LIB_RTXT[$pkg]="${LIB_RTXT[$pkg]-} $dir/R.txt"; else LIB_RTXT[$pkg]="${LIB_RTXT[$pkg]-}"; fi
  fi
done

# test-only AARs (in the test list, not in the main list): classes only, onto the test classpath
for aar in "${TEST_AARS[@]}"; do
  if [[ " ${MAIN_AARS[*]-} " == *" $aar "* ]]; then continue; fi
  dir="$AAR_DIR/test-$(basename "$aar" .aar)"
  mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  unpack_classes "$dir" "$TEST_CLASSES_DIR"
done

for d in "${RES_DIRS[@]}"; do
  stage_navigation "$d"
  fix_res_for_aapt1 "$d"
done

INCLUDE_ARGS=(-I "$FRAMEWORK_RES")

RES_ARGS=()
for d in "${RES_DIRS[@]}"; do RES_ARGS+=(-S "$d"); done   # app first: leftmost -S wins
ASSET_ARGS=()
[ -d "$APP_ASSETS" ] && ASSET_ARGS=(-A "$APP_ASSETS")
SYM_DIR="$BUILD_DIR/r-txt"
rm -rf "$RES_APK" "$SYM_DIR"
mkdir -p "$SYM_DIR"
set +e
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" "${INCLUDE_ARGS[@]}" "${RES_ARGS[@]}" "${ASSET_ARGS[@]}" \
  -J "$R_DIR" --output-text-symbols "$SYM_DIR" -F "$RES_APK" \
  2> >(grep -v -e '^ResourceType W' -e '^warning: Package not found for resource' >&2)
rc=$?
set -e
[ $rc -eq 0 ] || { echo "aapt failed ($rc)" >&2; exit $rc; }

# app R.java: ~80% of what aapt writes is Javadoc -> strip it; re-add R.navigation if needed
APP_R="$R_DIR/${APP_PACKAGE//.//}/R.java"
awk '/^[ \t]*\/\*/ {c=1} !c {print} c && /\*\// {c=0}' "$APP_R" > "$APP_R.tmp" && mv "$APP_R.tmp" "$APP_R"
[ ${#NAV_NAMES[@]} -eq 0 ] || add_r_navigation "$APP_R"

for pkg in "${LIB_PKGS[@]}"; do
  if [ -n "${LIB_RTXT[$pkg]// /}" ]; then
    # shellcheck disable=SC2086
    write_library_r "$pkg" "$SYM_DIR/R.txt" ${LIB_RTXT[$pkg]}
  else
    mkdir -p "$R_DIR/${pkg//.//}"
    sed "s/^package .*;/package $pkg;/" "$APP_R" > "$R_DIR/${pkg//.//}/R.java"
  fi
done

log "${#MAIN_AARS[@]} AARs; R for $APP_PACKAGE + ${#LIB_PKGS[@]} library packages; $RES_APK"
