package net.vallanex.util;

public class ProcessNameUtils {

    /**
     * 通过进程Info获取进程名称
     * 没有进程名称的传空
     */
    public static String getProcessName(String processInfoName) {
        if (org.apache.commons.lang3.StringUtils.isBlank(processInfoName)) {
            return "";
        }
        // The name is the part before the first ':', e.g. "net.vallanex:push" gives "net.vallanex".
        // A name with no ':' gives "".
        int processName = processInfoName.indexOf(':');
        if (processName == -1) {
            return "";
        } else {
            return processInfoName.substring(0, processName);
        }
    }
}
