#!/usr/bin/env bash
# Called by Maven (maven-antrun-plugin, phase generate-sources). Does what Maven can't for Android libraries:
#  1. unpacks every AAR listed in target/aar-list.txt (maven-dependency-plugin:list, type aar, class path
#     order, absolute file names) into target/aars/<group path>/<artifact>/<version>/, and the classes of its
#     classes.jar and libs/*.jar into target/classes (test-scoped AARs: target/test-classes), so that kotlinc,
#     javac and surefire all see them. Kotlin module files whose metadata is newer than the Kotlin compiler
#     can read are dropped (they would stop kotlinc).
#  2. makes target/kotlin-cp/android-all.jar: the android-all jar without its META-INF/*.kotlin_module
#     (Kotlin 1.9 metadata, which Kotlin 1.7 refuses); kotlinc compiles against it, javac against the original.
#  3. runs aapt2 over src/main/res plus every AAR's res/: links all resources into
#     target/robolectric/resources.ap_ (the binary resources Robolectric loads); writes the full R.java for
#     the app package and for OWN_EXTRA_PACKAGES (the bundled libraries' R packages); then, like the Android
#     Gradle plugin, an R.java for every AAR package with a non-empty R.txt, holding only that library's
#     symbols with the app's final IDs (all into target/generated-sources/r; --extra-packages for the ~60 AAR
#     packages would be 105 MB of Java and 45 s of javac).
#   usage: build-tools/android-prepare.sh <project basedir> <build directory> <android-all jar>
# Needs Debian's packages aapt (it ships aapt2), android-framework-res (framework resources of Android 10,
# API 29), unzip and zip.
set -euo pipefail
BASE=$1
OUT=$2
ANDROID_ALL=$3
AAR_LIST="$OUT/aar-list.txt"
AARS="$OUT/aars"
# framework resources to link against: Debian's (Android 10, API 29) unless ANDROID_FRAMEWORK_RES names another
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
APP_MANIFEST="$BASE/src/main/AndroidManifest.xml"
# the bundled libraries that use an R class of their own (app resources, app IDs)
OWN_EXTRA_PACKAGES="com.melvadex.libsmileid:com.lanrenix.smileidui"
# Kotlin 1.7 reads metadata up to 1.8, and 1.9 with -Xskip-metadata-version-check (set in the pom);
# module files of Kotlin 2 would crash it
KOTLIN_METADATA_MAX_MINOR=9

for tool in aapt2 unzip zip od; do
  command -v "$tool" >/dev/null || { echo "android-prepare.sh: $tool not found: apt-get install -y aapt android-framework-res unzip zip" >&2; exit 1; }
done
[ -f "$FRAMEWORK" ] || { echo "android-prepare.sh: $FRAMEWORK not found: apt-get install -y android-framework-res" >&2; exit 1; }
[ -f "$AAR_LIST" ] || { echo "android-prepare.sh: $AAR_LIST not found (maven-dependency-plugin:list runs first)" >&2; exit 1; }

# true when a .kotlin_module file holds metadata newer than 1.$KOTLIN_METADATA_MAX_MINOR
too_new() {
  local b
  read -r -a b <<< "$(od -An -v -tu1 -N16 "$1" | tr '\n' ' ')"
  [ "${#b[@]}" -ge 12 ] || return 1
  local major=${b[7]} minor=${b[11]}
  [ "$major" -gt 1 ] || { [ "$major" -eq 1 ] && [ "$minor" -gt "$KOTLIN_METADATA_MAX_MINOR" ]; }
}

# 1. AARs, in class path order (users before their dependencies)
mkdir -p "$AARS" "$OUT/classes" "$OUT/test-classes"
dirs=()
n=0
while read -r line; do
  # "   group:artifact:aar:version:scope:/abs/path.aar" (maybe followed by " -- module ...")
  entry=$(echo "$line" | awk '{print $1}')
  IFS=: read -r g a t v scope file <<< "$entry"
  [ "${t:-}" = aar ] || continue
  [ -f "$file" ] || { echo "android-prepare.sh: missing $file" >&2; exit 1; }
  dest="$AARS/${g//.//}/$a/$v"
  if [ ! -f "$dest/.unpacked" ] || [ "$file" -nt "$dest/.unpacked" ]; then
    rm -rf "$dest"; mkdir -p "$dest"
    unzip -q -o "$file" -d "$dest" 'classes.jar' 'libs/*.jar' 'res/*' 'AndroidManifest.xml' 'R.txt' 2>/dev/null || true
    touch "$dest/.unpacked"
  fi
  classes="$OUT/classes"
  [ "$scope" = test ] && classes="$OUT/test-classes"
  stamp="$classes/.aar-stamps/$g-$a-$v"
  if [ ! -f "$stamp" ] || [ "$dest/.unpacked" -nt "$stamp" ]; then
    for jar in "$dest/classes.jar" "$dest"/libs/*.jar; do
      [ -f "$jar" ] || continue
      # META-INF/*.kotlin_module stay: kotlinc needs them for top-level functions (bundleOf, findNavController ...)
      unzip -q -o "$jar" -d "$classes" -x 'META-INF/MANIFEST.MF' 'module-info.class' 'META-INF/versions/*' 2>/dev/null || true
    done
    mkdir -p "$classes/.aar-stamps"; touch "$stamp"
  fi
  dirs+=("$dest")
  n=$((n+1))
done < "$AAR_LIST"
for m in "$OUT/classes"/META-INF/*.kotlin_module "$OUT/test-classes"/META-INF/*.kotlin_module; do
  [ -f "$m" ] || continue
  if too_new "$m"; then echo "android-prepare.sh: dropping $m (Kotlin metadata too new for the compiler)"; rm -f "$m"; fi
done

# 2. android-all for kotlinc
mkdir -p "$OUT/kotlin-cp"
if [ ! -f "$OUT/kotlin-cp/android-all.jar" ] || [ "$ANDROID_ALL" -nt "$OUT/kotlin-cp/android-all.jar" ]; then
  cp "$ANDROID_ALL" "$OUT/kotlin-cp/android-all.jar"
  zip -q -d "$OUT/kotlin-cp/android-all.jar" 'META-INF/*.kotlin_module' || true
fi

# 3. aapt2 (Debian's package aapt ships it beside aapt 1, which can't read res/navigation).
#    Overlays: the last one given wins, so dependencies go first, then their users, the app last.
overlays=()
declare -A lib_rtxts   # package -> R.txt files of the AARs with an R class of their own
for ((i=${#dirs[@]}-1; i>=0; i--)); do
  dir=${dirs[$i]}
  [ -f "$dir/AndroidManifest.xml" ] || continue
  if [ -d "$dir/res" ]; then
    if [ ! -f "$dir/res.flata.zip" ] || [ "$dir/.unpacked" -nt "$dir/res.flata.zip" ]; then
      aapt2 compile --dir "$dir/res" -o "$dir/res.flata.zip"
    fi
    overlays+=(-R "$dir/res.flata.zip")
  fi
  if [ -s "$dir/R.txt" ]; then
    pkg=$(tr '\n' ' ' < "$dir/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*[[:space:]]package="\([^"]*\)".*/\1/p')
    if [ -n "$pkg" ]; then lib_rtxts[$pkg]="${lib_rtxts[$pkg]:-} $dir/R.txt"; fi
  fi
done

# nothing to do when neither the AAR list, the manifest nor src/main/res changed since the last link
mkdir -p "$OUT/android-res"
APK="$OUT/robolectric/resources.ap_"
if [ -f "$APK" ] && [ -f "$OUT/generated-sources/r/com/evsarix/clickafix/R.java" ] \
   && [ -f "$OUT/android-res/aar-list.linked" ] && cmp -s "$AAR_LIST" "$OUT/android-res/aar-list.linked" \
   && [ -z "$(find "$BASE/src/main/res" "$APP_MANIFEST" "$0" "$FRAMEWORK" -newer "$APK" -print -quit)" ]; then
  echo "android-prepare.sh: $n AARs; resources up to date ($APK)"
  exit 0
fi
rm -f "$OUT/android-res/app.flata.zip"
aapt2 compile --dir "$BASE/src/main/res" -o "$OUT/android-res/app.flata.zip"

R_OUT="$OUT/generated-sources/r"
rm -rf "$R_OUT"
mkdir -p "$R_OUT" "$OUT/robolectric"
aapt2 link -o "$OUT/robolectric/resources.ap_" \
  --manifest "$APP_MANIFEST" \
  -I "$FRAMEWORK" \
  --auto-add-overlay \
  "${overlays[@]}" -R "$OUT/android-res/app.flata.zip" \
  --java "$R_OUT" \
  --extra-packages "$OWN_EXTRA_PACKAGES" \
  --output-text-symbols "$OUT/android-res/R.txt"

# R.java of one library package: the (type, name) pairs of its R.txt files, with the values of the app's R.txt
gen_lib_r() {
  local pkg=$1; shift
  local dir="$R_OUT/${pkg//.//}"
  [ -f "$dir/R.java" ] && return 0   # an app package (OWN_EXTRA_PACKAGES): aapt2 wrote the full one
  mkdir -p "$dir"
  awk -v pkg="$pkg" '
    FNR == NR { k = $2 " " $3; line[k] = $0; next }
    { k = $2 " " $3; if ((k in line) && !(k in seen)) { seen[k] = 1; keys[++n] = k; if (!($2 in tseen)) { tseen[$2] = 1; types[++nt] = $2 } } }
    END {
      print "/* generated by build-tools/android-prepare.sh from R.txt */"
      print "package " pkg ";"
      print "public final class R {"
      print "  private R() {}"
      for (j = 1; j <= nt; j++) {
        t = types[j]
        print "  public static final class " t " {"
        print "    private " t "() {}"
        for (i = 1; i <= n; i++) {
          split(keys[i], kk, " "); if (kk[1] != t) continue
          l = line[keys[i]]; split(l, f, " "); v = l; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v)
          if (f[1] == "int[]") print "    public static final int[] " f[3] " = " v ";"
          else print "    public static final int " f[3] " = " v ";"
        }
        print "  }"
      }
      print "}"
    }' "$OUT/android-res/R.txt" "$@" > "$dir/R.java"
}
for pkg in "${!lib_rtxts[@]}"; do
  # shellcheck disable=SC2086  # a list of paths without blanks
  gen_lib_r "$pkg" ${lib_rtxts[$pkg]}
done
cp "$AAR_LIST" "$OUT/android-res/aar-list.linked"

echo "android-prepare.sh: $n AARs; R classes for com.evsarix.clickafix, $OWN_EXTRA_PACKAGES and ${#lib_rtxts[@]} AAR packages; $OUT/robolectric/resources.ap_"
