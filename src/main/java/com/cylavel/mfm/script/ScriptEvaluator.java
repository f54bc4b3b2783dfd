/*
 * Compiles one script source with Rhino and evaluates it against a map of named variables. The
 * compiled script is cached until setSource receives a different string. evaluate compiles lazily,
 * builds a fresh standard scope per call, converts each variable with ScriptValueConverter and
 * unwraps Java objects in the result. Every context is set up by runInContext with the shared
 * ScriptErrorCollector, which also receives exceptions thrown during execution.
 */
package com.cylavel.mfm.script;

import com.google.common.base.Throwables;
import com.cylavel.common.lang.CollectionHelper;
import com.cylavel.common.lang.LangUtils;
import com.cylavel.common.lang.Log2;
import com.cylavel.common.lang.function.Function;
import org.apache.commons.lang3.StringUtils;

import java.util.Map;

import javax.annotation.Nullable;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Wrapper;

public class ScriptEvaluator {
    private final static Log2 logger = Log2.LogFactory.create();
    private String source;
    private Script compiledScript;
    /**
     * Set after a compile error so the same source is not compiled again; cleared only when the
     * source changes.
     */
    private boolean failed;

    public synchronized String getSource() {
        return source;
    }

    /**
     * An equal source keeps both the cached script and the failure state.
     */
    public synchronized void setSource(String source) {
        if (!LangUtils.isEqual(this.source, source)) {
            this.source = source;
            compiledScript = null;
            failed = false;
        }
    }

    private synchronized void compileScript() {
        if (compiledScript != null || source == null || failed) {
            return;
        }

        runInContext(new Function<Context, Void>() {
            @Override
            public Void apply(Context context) {
                try {
                    compiledScript = context.compileString(source, null, 1, null);
                } catch (Throwable t) {
                    failed = true;
                    throw Throwables.propagate(t);
                }

                return null;
            }
        });
    }

    /**
     * Logs instead of throwing; a later evaluate on the same failed source then returns null.
     */
    public void compileQuietly() {
        try {
            compileScript();
        } catch (Throwable t) {
            logger.debug(t);
        }
    }

    @Nullable
    public synchronized Object evaluate(final Map<String, ?> variables) {
        compileScript();

        // Null when there is no source or an earlier compile failed; only the call that first
        // meets the compile error throws it.
        if (compiledScript == null) {
            return null;
        }

        return runInContext(new Function<Context, Object>() {
            @Override
            public Object apply(Context context) {
                final Object result = evaluateWith(context, variables);
                return result instanceof Wrapper ? ((Wrapper) result).unwrap() : result;
            }
        });
    }

    /**
     * A backslash followed by a double quote, escaping quotes inside a converted template.
     */
    private static final String quot = "\\\"";

    /**
     * Turns a backtick template into a string concatenation, so `Hi ${name}` becomes "Hi
     * "+(name)+"". Every closing brace is replaced, not only those ending a ${ placeholder. Text
     * without surrounding backticks is returned stripped but otherwise unchanged.
     */
    public static String convertTemplateLiteral(String expression) {
        if (expression == null) {
            return null;
        }

        expression = StringUtils.strip(expression);
        if (expression.startsWith("`") && expression.endsWith("`")) {
            expression = expression.substring(1, expression.length() - 1);
            expression = expression.replace("\"", quot).replace("${", "\"+(").replace("}", ")+\"");
            expression = "\"" + expression + "\"";
        }

        return expression;
    }

    private Object evaluateWith(Context context, Map<String, ?> variables) {
        // A fresh scope per call keeps variables from one evaluation out of the next.
        final ScriptableObject scope = context.initStandardObjects();

        if (CollectionHelper.isNotEmptyMap(variables)) {
            final ScriptValueConverter converter = new ScriptValueConverter(context, scope);

            for (Map.Entry<String, ?> var : variables.entrySet()) {
                ScriptableObject.putProperty(scope, var.getKey(), converter.convert(var.getValue()));
            }
        }

        try {
            return compiledScript.exec(context, scope);
        } catch (Throwable t) {
            // record the script error in the collector before rethrowing it
            ScriptErrorCollector.getInstance().reportThrowable(t);
            throw Throwables.propagate(t);
        }
    }

    private static <R> R runInContext(Function<Context, R> function) {
        final Context context = Context.enter();
        try {
            // configure context
            context.setOptimizationLevel(-1);
            context.setLanguageVersion(Context.VERSION_1_7);
            context.setErrorReporter(ScriptErrorCollector.getInstance());

            return function.apply(context);
        } finally {
            // Pairs with Context.enter on every path, including when function throws.
            Context.exit();
        }
    }
}
