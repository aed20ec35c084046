package xes.javalib.debug;

import java.lang.invoke.MethodType;
import java.lang.reflect.Method;

/**
 * Calls a method by name, so that code using an API that may be absent still compiles and runs.
 */
public class Conditional
{
	private Conditional() { }

	/**
	 * Calls the public method of the target with the given name and arguments. The method is
	 * matched by name, argument count and argument types (a wrapper such as Boolean fits its
	 * primitive), or by the given parameter types when they are not null. A missing method is
	 * ignored.
	 *
	 * @param types   the parameter types, or null to match by the arguments
	 * @param verbose report a missing method or a failed call on stderr
	 * @return the method's result, or null when it was not called
	 */
	public static Object run(Object target, Object[] args, String methodName, Class[] types, boolean verbose)
	{
		try {
			// With types given, a missing method throws NoSuchMethodException, caught below. It is
			// then reported as a failure rather than as missing.
			Method method = (types != null) ? target.getClass().getMethod(methodName, types)
					: find(target.getClass(), methodName, args);
			if (method == null) {
				if (verbose) System.err.println("Conditional: no method " + methodName + " in " + target.getClass().getName());
				return null;
			}
			method.setAccessible(true);
			return method.invoke(target, args);
		} catch (Exception e) {
			// This also catches exceptions thrown by the called method itself; they too give null.
			if (verbose) System.err.println("Conditional: " + methodName + " failed: " + e);
			return null;
		}
	}

	private static Method find(Class cls, String name, Object[] args)
	{
		Method[] methods = cls.getMethods();
		for (int i = 0; i < methods.length; i++) {
			Class[] params = methods[i].getParameterTypes();
			// The first match in getMethods order wins.
			if (methods[i].getName().equals(name) && params.length == args.length && fits(params, args)) {
				return methods[i];
			}
		}
		return null;
	}

	private static boolean fits(Class[] params, Object[] args)
	{
		for (int i = 0; i < params.length; i++) {
			// A null argument fits any non-primitive parameter.
			if (args[i] == null) {
				if (params[i].isPrimitive()) return false;
			} else if (!wrap(params[i]).isInstance(args[i])) {
				return false;
			}
		}
		return true;
	}

	private static Class wrap(Class c)
	{
		// int.class becomes Integer.class, so an Integer argument fits an int parameter.
		// Non-primitive classes come back unchanged.
		return MethodType.methodType(c).wrap().returnType();
	}
}
