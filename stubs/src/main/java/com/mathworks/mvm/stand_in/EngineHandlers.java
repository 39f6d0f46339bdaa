// Stand-in for the host's language engine: the table of handlers that answer the plug-in's fevals and
// evals, one per function name (for an eval, per the command's first word). A call with no handler fails
// with an MvmException saying that the function is not available here.
package com.mathworks.mvm.stand_in;

import com.mathworks.mvm.exec.MvmException;
import java.io.Writer;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class EngineHandlers {
    /** Answers a feval. Runs on the engine thread; returns the outputs, one per requested output. */
    public interface Handler {
        Object[] answer(String functionName, int outputCount, Object[] arguments, Writer output) throws Exception;
    }

    /** Answers an eval. Runs on the engine thread; returns the command's value, or null. */
    public interface EvalHandler {
        Object answer(String command) throws Exception;
    }

    private static final Map<String, Handler> sHandlers = new ConcurrentHashMap<String, Handler>();
    private static final Map<String, EvalHandler> sEvalHandlers = new ConcurrentHashMap<String, EvalHandler>();

    /** Host UI (path tool, editor, browser): only logged. */
    private static final EvalHandler HOST_UI = command -> null;

    static {
        // Never finds package data in a project: 11 outputs, the first a boolean[] whose first element is false.
        register("matlab.internal.addons.getPackageDataForUI", (name, outputCount, arguments, output) -> {
            Object[] outputs = new Object[Math.max(outputCount, 1)];
            outputs[0] = new boolean[] {false};
            return outputs;
        });
        // Examples, apps, doc and demos.xml of a toolbox folder, and the files outside it that it calls.
        DependencyHandlers.register();
        // Publishing examples and reading an app's metadata.
        ExampleHandlers.register();
        DocumentationHandlers.register();
        AddonHandlers.register();
        // The packaging function the scripting service evaluates.
        PackagingHandlers.register();
        registerEval("pathtool", HOST_UI);
        registerEval("edit", HOST_UI);
        registerEval("web", HOST_UI);
    }

    private EngineHandlers() {
    }

    public static void register(String functionName, Handler handler) {
        sHandlers.put(functionName, handler);
    }

    public static void registerEval(String firstWord, EvalHandler handler) {
        sEvalHandlers.put(firstWord, handler);
    }

    /** Answers a feval with its handler; at least outputCount outputs. Any failure is an MvmException. */
    public static Object[] feval(String functionName, int outputCount, Object[] arguments, Writer output) {
        Handler handler = sHandlers.get(functionName);
        if (handler == null) {
            throw notAvailable(functionName);
        }
        try {
            Object[] outputs = handler.answer(functionName, outputCount, arguments, output);
            if (outputs == null) {
                return new Object[outputCount];
            }
            return outputs.length < outputCount ? Arrays.copyOf(outputs, outputCount) : outputs;
        } catch (Exception e) {
            throw failure(functionName, e);
        }
    }

    /** Answers an eval with the handler of its first word. Any failure is an MvmException. */
    public static Object eval(String command) {
        String word = firstWord(command);
        EvalHandler handler = sEvalHandlers.get(word);
        if (handler == null) {
            throw notAvailable(word);
        }
        try {
            return handler.answer(command);
        } catch (Exception e) {
            throw failure(word, e);
        }
    }

    /** The name a command starts with: "edit" for "edit('a.m')", "web" for "web 'x' -helpbrowser". */
    public static String firstWord(String command) {
        String text = command.trim();
        int end = 0;
        while (end < text.length() && (Character.isLetterOrDigit(text.charAt(end)) || text.charAt(end) == '_' || text.charAt(end) == '.')) {
            end++;
        }
        return text.substring(0, end);
    }

    private static MvmException notAvailable(String name) {
        return new MvmException("'" + name + "' is not available here: the host's engine is absent and no stand-in answers it.");
    }

    private static MvmException failure(String name, Exception e) {
        if (e instanceof MvmException) {
            return (MvmException) e;
        }
        MvmException error = new MvmException("Error in '" + name + "': " + e);
        error.initCause(e);
        return error;
    }
}
