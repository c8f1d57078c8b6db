#!/usr/bin/env bash
# Run by Maven at generate-sources (pom.xml). Puts the AARs' classes on the class path, links the
# app's and the libraries' resources with Debian's aapt2 into target/resources.ap_ (the apk that
# Robolectric loads) and writes each library's R class with the linked ids.
# The R classes of com.belrofen.ziniao and androidx.recyclerview are the committed ones: they are
# checked against the linked ids, never written.
set -euo pipefail
cd "$(dirname "$0")/.."
fw=/usr/share/android-framework-res/framework-res.apk
t=target
mkdir -p $t/classes $t/test-classes $t/res-zip $t/aar-x $t/generated-sources/r

unpack() { # aar, classes folder
  local x=$t/aar-x/$(basename "$1" .aar)
  [ -d "$x" ] || unzip -qo "$1" -d "$x"
  for jar in "$x"/classes.jar "$x"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
  done
  return 0
}

libs=()
for aar in $t/aar/*.aar; do
  unpack "$aar" $t/classes
  x=$t/aar-x/$(basename "$aar" .aar)
  if [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then
    zip=$t/res-zip/$(basename "$aar" .aar).zip
    [ -f "$zip" ] || aapt2 compile --dir "$x/res" -o "$zip"
    libs+=(-R "$zip")
  fi
done
for aar in $t/aar-test/*.aar; do
  [ -f "$t/aar/$(basename "$aar")" ] || unpack "$aar" $t/test-classes
done

rm -f $t/res-zip/app.zip
aapt2 compile --dir src/main/res -o $t/res-zip/app.zip
aapt2 link -I $fw --manifest src/main/AndroidManifest.xml --auto-add-overlay "${libs[@]}" \
  -R $t/res-zip/app.zip --no-version-vectors -A src/main/assets \
  --output-text-symbols $t/R.txt -o $t/resources.ap_

# The committed R fields must carry the linked ids.
for r in src/main/java/com/belrofen/ziniao/R.java src/main/java/androidx/recyclerview/R.java; do
  awk 'FNR == NR { id[$2 " " $3] = $4; next }
       /static final class/ { type = $5 }
       /public static int [A-Za-z_0-9]+ = 0x/ {
         name = $4; val = $6; sub(/;$/, "", val)
         if ((type " " name) in id && id[type " " name] != val) {
           print FILENAME ": " type "." name " is " val ", linked as " id[type " " name]; bad = 1
         }
       }
       END { exit bad }' $t/R.txt "$r"
done

# Each library's R: its own R.txt symbols with the linked values; symbols not linked are left out.
rm -rf $t/generated-sources/r/*
for x in $t/aar-x/*/; do
  [ -f "$x/R.txt" ] && [ -s "$x/R.txt" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -n 1)
  case "$pkg" in com.belrofen.ziniao|androidx.recyclerview|"") continue ;; esac
  awk -v pkg="$pkg" '{ print pkg "\t" $2 "\t" $3 }' "$x/R.txt"
done | LC_ALL=C sort -u | awk -F'\t' -v out=$t/generated-sources/r '
  FNR == NR { split($0, f, " "); line[f[2] " " f[3]] = $0; next }
  function close_pkg() {
    if (file == "") return
    if (type != "") print "    }" > file
    print "}" > file; close(file)
  }
  {
    key = $2 " " $3
    if (!(key in line)) next
    if ($1 != pkg) {
      close_pkg(); pkg = $1; type = ""
      dir = out "/" pkg; gsub(/\./, "/", dir); system("mkdir -p " dir)
      file = dir "/R.java"
      print "package " pkg ";\n\npublic final class R {" > file
    }
    if ($2 != type) {
      if (type != "") print "    }" > file
      type = $2
      print "    public static final class " type " {" > file
    }
    l = line[key]
    if (l ~ /^int\[\]/) {
      v = substr(l, index(l, "{")); gsub(/[{}]/, "", v)
      print "        public static final int[] " $3 " = {" v "};" > file
    } else {
      split(l, f, " ")
      print "        public static final int " $3 " = " f[4] ";" > file
    }
  }
  END { close_pkg() }' $t/R.txt -
