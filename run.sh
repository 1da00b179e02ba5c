#!/usr/bin/env bash
# Starts the launcher (launcher/com/kwai/game/Launcher.java): the game under Robolectric as a phone
# shows it, one command a line from standard input or from the file given ("help" lists them).
# Builds first when a source is newer than the build. --fresh starts as a new install (forgets the
# app's data kept in target/launcher-data). Robolectric's own messages go to target/launcher.log.
set -euo pipefail
cd "$(dirname "$0")"
if [ "${1:-}" = "--fresh" ]; then
  rm -rf target/launcher-data
  shift
fi
built=target/test-classes/com/kwai/game/Launcher.class
if [ ! -f "$built" ] || [ -n "$(find src launcher stubs pom.xml -newer "$built" -print -quit)" ]; then
  mvn -B -q -Dstyle.color=never test-compile >&2
fi
exec java -Drobolectric.usePreinstrumentedJars=false -Djava.library.path=target/native -Djdk.net.hosts.file=/dev/null -Drobolectric.bindRealServices=true \
  -cp "target/test-classes:target/classes:$(cat target/test-classpath.txt)" com.kwai.game.Launcher \
  < "${1:-/dev/stdin}" 2> target/launcher.log
