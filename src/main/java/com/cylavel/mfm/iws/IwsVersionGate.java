package com.cylavel.mfm.iws;

import com.google.inject.Singleton;
import com.cylavel.common.android.Android;
import com.cylavel.common.lang.Log2;
import com.cylavel.mfm.MfmApp;
import com.cylavel.mfm.XmlNode;
import org.apache.commons.lang3.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

/**
 * Parses the running app version once and removes XML tags that need a newer version.
 */
@Singleton
public class IwsVersionGate {
    private static final Log2 log = Log2.LogFactory.create();

    private static final Pattern semverPattern = Pattern.compile("^(\\d+)\\.(\\d+)\\.(\\d+)");

    private static final Pattern plusVersionPattern = Pattern.compile("^(\\d+)(?:\\.(\\d+)(?:\\.(\\d+))?)?plus$",Pattern.CASE_INSENSITIVE);

    /**
     * Версия текущего приложения, закодированная с помощью {@link #encodeVersion(int, int, int)}
     */
    private final long currentVersion;

    @Inject
    private IwsVersionGate(){
        // appVersionName must start with three dot-separated numbers; any text after them is
        // ignored.
        currentVersion = parseVersion(MfmApp.appVersionName);
    }

    /**
     * Filters the tree in place. Names that pass lose their version suffixes, so a second pass
     * over the same tree has nothing left to check.
     */
    public void applyVersionFilter(XmlNode root) {
        com.google.common.base.Preconditions.checkState(pruneUnsupported(root));
        if ( log.isDebugEnabled() ) {
            log.debug(root.toXmlString());
        }
    }

    /**
     * @return false, если сам {@code node} не поддерживается текущей версией;<br>
     * иначе true, а неподдерживаемые дочерние элементы удаляются из {@code node}.
     */
    private boolean pruneUnsupported(XmlNode node) {
        if ( !matchesVersion(node) ) {
            return false;
        }

        // prev is the last child kept, so a dropped child is linked around. While nothing has been
        // kept yet, the list head moves instead.
        XmlNode prev = null;

        for( XmlNode child = node.firstChild; child!=null; ) {
            // A child that fails is unlinked without visiting its own children.
            if ( pruneUnsupported(child) ) {
                prev = child;
                child = child.nextSibling;
            } else if ( prev==null ) {
                node.firstChild = child = child.nextSibling;
            } else {
                prev.nextSibling = child = child.nextSibling;
            }
        }

        return true;
    }

    /**
     * Имя тега может содержать через дефис минимальные версии приложения для этого тега:
     * <pre>
     *     {@code Tag-1.0plus}
     *     {@code Some-1.1.2plus}
     * </pre>
     * <p>
     * - сегмент "Android" пропускается;<br>
     * - если сегмент задан некорректно или требует версию выше текущей, то тег считается не поддерживаемым;<br>
     * - иначе от имени тега остаётся часть до первого дефиса;<br>
     * - если имя тега не содержит дефиса, то тег есть во всех версиях.
     */
    private boolean matchesVersion(XmlNode node) {
        if ( node.tagName.indexOf('-')==-1 ) {
            return true;
        }

        // StringUtils.split drops empty tokens, so adjacent hyphens count as one.
        String[] ss = StringUtils.split(node.tagName, '-');

        for( int i=1; i<ss.length; ++i ) {
            String s = ss[i];

            if ( s.equalsIgnoreCase("android") ) {
                continue;
            }

            Matcher m = plusVersionPattern.matcher(s);

            // The pattern must match the whole segment, in any case. "1.0" without "plus" rejects
            // the tag.
            if ( !m.find() ) {
                return false;
            }

            // Missing parts count as zero: "2plus" is 2_000_000_000_000 and "1.1.2plus" is
            // 1_000_001_000_002. A digit run beyond int range makes parseInt throw.
            long version = encodeVersion(
                Integer.parseInt(m.group(1)),
                m.group(2)==null ? 0 : Integer.parseInt(m.group(2)),
                m.group(3)==null ? 0 : Integer.parseInt(m.group(3))
            );

            if ( currentVersion<version ) {
                return false;
            }
        }

        // The name is shortened only after every segment passes: "Tag-Android-1.0plus" becomes
        // "Tag".
        node.tagName = ss[0];
        return true;
    }

    /**
     * @return версия, закодированная с помощью {@link #encodeVersion(int, int, int)}
     */
    private static long parseVersion(CharSequence version) {
        Matcher m = semverPattern.matcher(version);
        com.google.common.base.Preconditions.checkArgument(m.find(), "Incorrect version format: %s", version);
        return encodeVersion(
            Integer.parseInt(m.group(1)),
            Integer.parseInt(m.group(2)),
            Integer.parseInt(m.group(3))
        );
    }

    // по 6 десятичных разрядов на минорную версию и патч
    private static long encodeVersion(int major, int minor, int patch) {
        // Each part must stay below 1,000,000 so the fields cannot spill into each other. The
        // largest result, about 1e18, still fits in a long. Example: 1.2.3 gives
        // 1_000_002_000_003, which orders above 1.1.999999.
        com.google.common.base.Preconditions.checkArgument(major<1_000_000 && minor<1_000_000 && patch<1_000_000);
        return major*1_000_000_000_000L + minor*1_000_000L + patch;
    }

    public static class LoggerHolder {
        /**
         * The instance comes from the injector the first time LoggerHolder is touched, not when
         * the outer class loads.
         */
        public static final IwsVersionGate logger = Android.injector.getInstance(IwsVersionGate.class);

        private LoggerHolder() {}
    }

}
