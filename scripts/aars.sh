#!/usr/bin/env bash
# Prepares what the Maven build can't do itself: installs Debian's aapt and framework-res.apk when
# missing, copies the AndroidX, Material and Glide AARs (the pom's dependency:copy@aars) and unpacks
# each into aars/<name>/, whose classes.jar the pom names as a system-scope dependency.
set -euo pipefail
cd "$(dirname "$0")/.."
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -qq && apt-get install -y -qq aapt android-framework-res >/dev/null
fi
if [ ! -f aars/.done ] || [ pom.xml -nt aars/.done ]; then
  rm -rf aars
  mvn -q dependency:copy@aars
  for aar in aars/*.aar; do
    dir="${aar%.aar}"
    mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir" && rm "$aar"
    [ -f "$dir/classes.jar" ] || (cd "$dir" && mkdir -p empty && jar cf classes.jar -C empty . && rmdir empty)
    # aapt 1 rejects <id name="x"/> in values.xml
    for values in "$dir"/res/values/values.xml; do
      [ -f "$values" ] && sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' "$values"
    done
  done
  touch aars/.done
fi
