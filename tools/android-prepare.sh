#!/usr/bin/env bash
# Prepares an Android build for plain Maven: copies the sources that are built, unpacks the AARs
# onto the class path, compiles the resources with Debian's aapt and writes the R classes.
# Usage: android-prepare.sh BASEDIR TARGETDIR
set -euo pipefail
base=$1; target=$2
fw=/usr/share/android-framework-res/framework-res.apk

# 1. sources: src/main/java and stubs/, less build-excludes.txt
rm -rf "$target/app-src"; mkdir -p "$target/app-src"
cp -r "$base/src/main/java/." "$target/app-src/"
[ -d "$base/stubs" ] && cp -r "$base/stubs/." "$target/app-src/"
for p in $(grep -v '^\s*#' "$base/build-excludes.txt" 2>/dev/null); do
  rm -rf "$target/app-src/$p"
done

# 2. AARs: classes into target/classes (main) or target/test-classes (test only), res kept for aapt
rm -rf "$target/aars"; mkdir -p "$target/aars" "$target/classes" "$target/test-classes"
declare -A is_main=()
for f in "$target"/aar-files/main/*.aar; do [ -e "$f" ] && is_main[$(basename "$f")]=1; done
res_dirs=(); pkgs=()
for f in "$target"/aar-files/all/*.aar; do
  [ -e "$f" ] || continue
  name=$(basename "$f" .aar); dir="$target/aars/$name"
  unzip -qo "$f" -d "$dir"
  dest="$target/test-classes"; [ -n "${is_main[$name.aar]:-}" ] && dest="$target/classes"
  for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -e "$j" ] && unzip -qo "$j" -d "$dest"
  done
  if [ -d "$dir/res" ]; then
    # aapt v1 does not know three aapt2 idioms
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr )format="[^"]*" (name="android:[^"]*")#\1\2#g' \
      -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' {} +
    find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    res_dirs+=("$dir/res")
  fi
  if [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && pkgs+=("$pkg:$dir/R.txt")
  fi
done
rm -rf "$target/classes/module-info.class" "$target/classes/META-INF/versions" "$target/classes/META-INF/MANIFEST.MF" \
       "$target/test-classes/module-info.class" "$target/test-classes/META-INF/versions" "$target/test-classes/META-INF/MANIFEST.MF"

# 3. resources: the app's first (leftmost -S wins), then the libraries'
rm -rf "$target/app-res" "$target/generated-sources/aapt" "$target/aapt-symbols"
mkdir -p "$target/app-res" "$target/generated-sources/aapt" "$target/aapt-symbols"
cp -r "$base/src/main/res/." "$target/app-res/"
find "$target/app-res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
find "$target/app-res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
args=(); for d in "${res_dirs[@]}"; do args+=(-S "$d"); done
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$fw" \
  -S "$target/app-res" "${args[@]}" "${assets[@]}" \
  -J "$target/generated-sources/aapt" --output-text-symbols "$target/aapt-symbols" \
  -F "$target/resources.ap_"

# 4. an R class for each library package, with that library's symbols and the values aapt gave
syms="$target/aapt-symbols/R.txt"
for entry in "${pkgs[@]}"; do
  pkg=${entry%%:*}; rtxt=${entry#*:}
  [ "$pkg" = ir.medu.shad ] && continue
  out="$target/generated-sources/aapt/${pkg//.//}/R.java"
  mkdir -p "$(dirname "$out")"
  awk -v pkg="$pkg" -v missing="$target/aapt-symbols/missing-$pkg.txt" '
    FNR == NR { key = $2 " " $3; t[key] = $1; v[key] = substr($0, index($0, $4)); next }
    { key = $2 " " $3; if (!(key in v)) { print key > missing; next }
      if (!(key in seen)) { seen[key] = 1; types[$2] = types[$2] "    public static final " t[key] " " $3 " = " v[key] ";\n" } }
    END { print "package " pkg ";\n\npublic final class R {";
          for (ty in types) print "  public static final class " ty " {\n" types[ty] "  }";
          print "}" }' "$syms" "$rtxt" > "$out"
done
