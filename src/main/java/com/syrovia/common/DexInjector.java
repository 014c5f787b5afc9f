/*
 * Merges dex files into the app's own class loader at run time and caches class lookups. injectDex
 * builds a DexClassLoader for a path and reads the dexElements arrays of both loaders' pathList
 * through reflection. It then writes the concatenation back into the app loader and records the
 * outcome per path in injectedState. injectDexPath and createDexLoader first resolve the path
 * through AssetUtils, and createDexLoader also hands back the new loader. Reads and writes of the
 * two shared maps happen under the class lock, which each method takes and releases between steps.
 */
package com.syrovia.common;

import android.content.Context;
import android.text.TextUtils;

import dalvik.system.DexClassLoader;
import dalvik.system.PathClassLoader;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

public abstract class DexInjector
{
	public static final Logger LOG = Logger.getLogger("DzCommon");

	/**
	 * Maps each dex path to the outcome of its last injection attempt; a false entry blocks later
	 * attempts unless they are forced.
	 */
	public static final HashMap<String, Boolean> injectedState = new HashMap<String, Boolean>();

	/**
	 * Injects without forcing, so a path that failed before is not retried.
	 */
	public static boolean inject(String dzHostApkPath)
	{
		return injectDex(dzHostApkPath, false);
	}

	public static boolean injectDex(String dzHostApkPath, boolean force)
	{
		if(TextUtils.isEmpty(dzHostApkPath))
		{
			return false;
		}

		synchronized(DexInjector.class)
		{
			// A recorded success returns true at once. A recorded failure returns false unless
			// force is set, in which case injection runs again.
			if(injectedState.containsKey(dzHostApkPath))
			{
				if(injectedState.get(dzHostApkPath))
				{
					return true;
				}
				else if(!force)
				{
					return false;
				}
			}
		}

		// AppContext must already hold a context; otherwise nothing is recorded and false is
		// returned.
		Context ctx = AppContext.getContext();
		if(ctx == null)
		{
			return false;
		}

		Class<?> cls;
		try
		{
			// pathList is declared on BaseDexClassLoader, the superclass of both PathClassLoader
			// and DexClassLoader, so the field is looked up there once and read from both loaders.
			cls = Class.forName("dalvik.system.BaseDexClassLoader");
		}
		catch(ClassNotFoundException e)
		{
			return false;
		}

		boolean ret = false;
		try
		{
			synchronized(DexInjector.class)
			{
				// Append the new loader's dex elements to the app class loader's path list.
				PathClassLoader pathClassLoader = (PathClassLoader)ctx.getClassLoader();
				// Optimized dex output goes to the app's private "dex" directory, and the app
				// loader is the parent.
				DexClassLoader dexClassLoader = new DexClassLoader(dzHostApkPath, ctx.getDir("dex", 0).getAbsolutePath(), null, pathClassLoader);

				Field fieldPathList = ReflectUtils.findField(cls, "pathList");
				Object pathListObject = fieldPathList.get(pathClassLoader);
				Object dexPathListObject = fieldPathList.get(dexClassLoader);

				Field fieldDexElements = ReflectUtils.findField(pathListObject.getClass(), "dexElements");
				Object dexElementsObject = fieldDexElements.get(pathListObject);
				Object dexDexElementsObject = fieldDexElements.get(dexPathListObject);

				// The app's own elements stay first and the new ones follow. When concatArrays
				// returns null, the path list is left unchanged and the attempt counts as failed.
				Object allDexElements = ArrayUtils.concatArrays(dexElementsObject, dexDexElementsObject);
				if(allDexElements != null)
				{
					fieldDexElements.set(pathListObject, allDexElements);
					ret = true;
				}
			}
		}
		catch(Throwable e)
		{
			// Any reflection or cast failure is logged here and then recorded as false below.
			LOG.error("", "DzDex.inject(%s) failed for %s", dzHostApkPath, e.toString());
		}

		synchronized(DexInjector.class)
		{
			// Success and failure are both stored, so a failed path is not retried without force.
			injectedState.put(dzHostApkPath, ret);
		}

		return ret;
	}

	public static boolean injectDexPath(String dzHostApkPath)
	{
		if(TextUtils.isEmpty(dzHostApkPath))
		{
			return false;
		}

		// The argument is turned into an asset path first, and that resolved path, not the
		// argument, becomes the injectedState key.
		String assetPath = AssetUtils.getDefaultAssetPath(dzHostApkPath);
		if(TextUtils.isEmpty(assetPath))
		{
			return false;
		}

		return injectDex(assetPath, false);
	}

	public static int injectAssetDexFiles()
	{
		int count = 0;
		// Only successful injections are counted, and the summary is logged only when some asset
		// matched.
		ArrayList<String> assets = AssetUtils.listAssets("*.dex");
		if((assets) != null && assets.size() > 0)
		{
			for(String dex : assets)
			{
				if(injectDexPath(dex))
				{
					++count;
				}
			}

			LOG.info("", "DzDex.injectAssets() for %d assets dex file(s)", count);
		}

		return count;
	}

	/**
	 * Caches classes by name alone, including null for failed loads. A failed name is therefore
	 * not retried, and a later call with another loader gets the class found first.
	 */
	public static final HashMap<String, Class<?>> loadedClasses = new HashMap<String, Class<?>>();

	/**
	 * Load a {@link Class} by a {@link DexClassLoader}.
	 *
	 * @param loader    {@link DexClassLoader}
	 * @param className the name of the desired {@link Class}.
	 * @return the {@link Class} object, or null on error.
	 */
	public static Class<?> loadClassFromDex(DexClassLoader loader, String className)
	{
		if(loader == null)
		{
			return null;
		}
		if(!StringUtils.isValid(className))
		{
			return null;
		}

		synchronized(DexInjector.class)
		{
			if(!ArrayUtils.isEmptyMap(loadedClasses) && loadedClasses.containsKey(className))
			{
				return loadedClasses.get(className);
			}
		}

		Class<?> cls = null;
		try
		{
			synchronized(DexInjector.class)
			{
				cls = loader.loadClass(className);
			}
		}
		catch(Throwable e)
		{
			LOG.error("", "DzDex.loadClass(%s) failed for %s", className, e.toString());
		}

		synchronized(DexInjector.class)
		{
			loadedClasses.put(className, cls);
		}

		return cls;
	}

	public static DexClassLoader createDexLoader(String dzHostApkPath)
	{
		if(TextUtils.isEmpty(dzHostApkPath))
		{
			return null;
		}

		String assetPath = AssetUtils.getDefaultAssetPath(dzHostApkPath);
		if(TextUtils.isEmpty(assetPath))
		{
			return null;
		}

		boolean injected = false;
		synchronized(DexInjector.class)
		{
			// A recorded success skips the merge below but still builds and returns a fresh
			// loader; a recorded failure is attempted again.
			if(!ArrayUtils.isEmptyMap(injectedState) && injectedState.containsKey(assetPath))
			{
				Boolean state = injectedState.get(assetPath);
				injected = state != null && state.booleanValue();
			}
		}

		Context ctx = AppContext.getContext();
		if(ctx == null)
		{
			return null;
		}

		Class<?> cls;
		try
		{
			cls = Class.forName("dalvik.system.BaseDexClassLoader");
		}
		catch(ClassNotFoundException e)
		{
			return null;
		}

		DexClassLoader retLoader = null;
		boolean ret = false;
		try
		{
			synchronized(DexInjector.class)
			{
				// Append the new loader's dex elements to the app class loader's path list.
				PathClassLoader pathClassLoader = (PathClassLoader)ctx.getClassLoader();
				// A new loader is built on every call, whether or not the path was injected
				// before.
				retLoader = new DexClassLoader(assetPath, ctx.getDir("dex", 0).getAbsolutePath(), null, pathClassLoader);

				if(!injected)
				{
					Field fieldPathList = ReflectUtils.findField(cls, "pathList");
					Object pathListObject = null;
					Object dexPathListObject = null;
					// A null pathList field or value leaves ret false instead of throwing.
					if(fieldPathList != null)
					{
						pathListObject = fieldPathList.get(pathClassLoader);
						dexPathListObject = fieldPathList.get(retLoader);
					}

					if(pathListObject != null)
					{
						Field fieldDexElements = ReflectUtils.findField(pathListObject.getClass(), "dexElements");
						Object dexElementsObject = fieldDexElements.get(pathListObject);
						Object dexDexElementsObject = fieldDexElements.get(dexPathListObject);

						Object allDexElements = ArrayUtils.concatArrays(dexElementsObject, dexDexElementsObject);
						if(allDexElements != null)
						{
							fieldDexElements.set(pathListObject, allDexElements);
							ret = true;
						}
					}
				}
			}
		}
		catch(Throwable e)
		{
			LOG.error("", "DzDex.inject(%s) failed for %s", assetPath, e.toString());
		}

		// State is written only when this call tried the merge, so an earlier success is never
		// overwritten.
		if(!injected)
		{
			synchronized(DexInjector.class)
			{
				injectedState.put(assetPath, ret);
			}
		}

		// A loader is returned when its elements are appended, by this call or an earlier one.
		return (ret || injected) ? retLoader : null;
	}
}
