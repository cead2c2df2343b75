#!/bin/sh
# Stand-in for the native log collector's start script: LogCollectorProcess runs "sh runSEC.sh ARGS" in
# the program's working folder (the project folder, as the README starts it). It runs the collector
# stand-in of stubs/ (com.adventnet.sysevtcol.SysEvtCol) on the program's build, in place of this shell,
# so the collector is a child of the program.
exec java -Xmx64m -cp "target/classes:$(cat target/classpath.txt)" com.adventnet.sysevtcol.SysEvtCol "$@"
