package com.syrovia.common;

/**
 * Abstract, so it cannot be instantiated directly; it only groups small functional interfaces.
 * Each declares exactly one abstract method, so a lambda or anonymous class can implement it. Type
 * parameters put the return type RT first, then the arguments in call order: Function2<RT, AT1,
 * AT2>.apply(arg1, arg2) returns RT. Supplier takes no argument, and Function1 to Function4 take
 * one to four. None declares checked exceptions, so implementations must handle or wrap their own.
 */
public abstract class Functions {

	/**
	 * A functional interface with a single <tt>get</tt> method that returns a specified type.
 	 * @param <RT> The supplied type.
     */
	public interface Supplier<RT> {
		/**
		 * Returns a result.
		 * @return The result.
         */
		RT get();
	}

	/**
	 * A functional interface that can be applied to an object of type <code>AT</code> and returns a result.
	 * <p>
	 * This lambda interface could apply on lambda object or anonymous class.
	 * </p>
	 * @param <RT> The return type.
	 * @param <AT> The argument type.
     */
	public interface Function1<RT, AT> {
		/**
		 * Applies this function to the given argument.
		 * @param arg the function argument
		 * @return the function result
		 */
		RT apply(AT arg);
	}

	/**
	 * A functional interface that can be applied to an object of type <code>AT1</code> and an object of type <code>AT2</code> and returns a result.
	 * <p>
	 * This lambda interface could apply on lambda object or anonymous class.
	 * </p>
	 * @param <RT> The return type.
	 * @param <AT1> The 1st argument type.
	 * @param <AT2> The 2nd argument type.
	 */
	public interface Function2<RT, AT1, AT2> {
		/**
		 * Applies this function to the given arguments.
		 * @param arg1 the 1st function argument
		 * @param arg2 the 2nd function argument
		 * @return the function result
		 */
		RT apply(AT1 arg1, AT2 arg2);
	}

	/**
	 * A functional interface that can be applied to an object of type <code>AT1</code>, an object of type <code>AT2</code>, an object of type <code>AT3</code> and returns a result.
	 * <p>
	 * This lambda interface could apply on lambda object or anonymous class.
	 * </p>
	 * @param <RT> The return type.
	 * @param <AT1> The 1st argument type.
	 * @param <AT2> The 2nd argument type.
	 * @param <AT3> The 3rd argument type.
	 */
	public interface Function3<RT, AT1, AT2, AT3> {
		/**
		 * Applies this function to the given arguments.
		 * @param args1 the 1st function argument
		 * @param args2 the 2nd function argument
		 * @param args3 the 3rd function argument
		 * @return the function result
		 */
		RT apply(AT1 args1, AT2 args2, AT3 args3);
	}

	/**
	 * A functional interface that can be applied to an object of type <code>AT1</code>, an object of type <code>AT2</code>, an object of type <code>AT3</code>, an object of type <code>AT4</code> and returns a result.
	 * <p>
	 * This lambda interface could apply on lambda object or anonymous class.
	 * </p>
	 * @param <RT> The return type.
	 * @param <AT1> The 1st argument type.
	 * @param <AT2> The 2nd argument type.
	 * @param <AT3> The 3rd argument type.
	 * @param <AT4> The 4th argument type.
	 */
	public interface Function4<RT, AT1, AT2, AT3, AT4> {
		/**
		 * Applies this function to the given arguments.
		 * @param args1 the 1st function argument
		 * @param args2 the 2nd function argument
		 * @param args3 the 3rd function argument
		 * @param args4 the 4th function argument
		 * @return the function result
		 */
		RT apply(AT1 args1, AT2 args2, AT3 args3, AT4 args4);
	}

}
