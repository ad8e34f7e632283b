package com.evrotia.gl.view;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.InflateException;
import android.view.ViewGroup;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.HashMap;

/**
 * Builds GL view trees from layout XML. A tag is a full class name, or the short name of a class in
 * com.evrotia.gl.view or com.evrotia.gl.widget; each view is made with its (Context, AttributeSet)
 * constructor, gets its layout params from its parent's generateLayoutParams(AttributeSet), and
 * onFinishInflate runs once its children are in.
 */
public class GLLayoutInflater {
	private static final String[] PACKAGES = { "com.evrotia.gl.view.", "com.evrotia.gl.widget." };
	private static final HashMap<String, Constructor<? extends GLView>> CONSTRUCTORS =
			new HashMap<String, Constructor<? extends GLView>>();

	private final Context context;

	protected GLLayoutInflater(Context context) {
		this.context = context;
	}

	public static GLLayoutInflater from(Context context) {
		return new GLLayoutInflater(context);
	}

	public GLView inflate(int resource, GLViewGroup root) {
		return inflate(resource, root, root != null);
	}

	public GLView inflate(int resource, GLViewGroup root, boolean attachToRoot) {
		XmlResourceParser parser = context.getResources().getLayout(resource);
		try {
			return inflate(parser, root, attachToRoot);
		} finally {
			parser.close();
		}
	}

	/**
	 * Inflates the tree the parser stands before. With a root, the top view gets the root's layout
	 * params and, if attachToRoot, is added to it and the root is returned.
	 */
	public GLView inflate(XmlPullParser parser, GLViewGroup root, boolean attachToRoot) {
		AttributeSet attrs = Xml.asAttributeSet(parser);
		try {
			int type;
			while ((type = parser.next()) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
				// skips to the first element
			}
			if (type != XmlPullParser.START_TAG) {
				throw new InflateException(parser.getPositionDescription() + ": No start tag found!");
			}
			GLView view = createView(parser.getName(), attrs);
			ViewGroup.LayoutParams params = root != null ? root.generateLayoutParams(attrs) : null;
			if (params != null && !attachToRoot) {
				view.setLayoutParams(params);
			}
			inflateChildren(parser, view, attrs);
			if (root != null && attachToRoot) {
				root.addView(view, params);
				return root;
			}
			return view;
		} catch (XmlPullParserException e) {
			throw new InflateException(e.getMessage(), e);
		} catch (IOException e) {
			throw new InflateException(parser.getPositionDescription() + ": " + e.getMessage(), e);
		}
	}

	private void inflateChildren(XmlPullParser parser, GLView parent, AttributeSet attrs)
			throws XmlPullParserException, IOException {
		int depth = parser.getDepth();
		int type;
		while (((type = parser.next()) != XmlPullParser.END_TAG || parser.getDepth() > depth)
				&& type != XmlPullParser.END_DOCUMENT) {
			if (type != XmlPullParser.START_TAG) {
				continue;
			}
			GLView view = createView(parser.getName(), attrs);
			GLViewGroup group = (GLViewGroup) parent;
			ViewGroup.LayoutParams params = group.generateLayoutParams(attrs);
			inflateChildren(parser, view, attrs);
			group.addView(view, params);
		}
		parent.onFinishInflate();
	}

	private GLView createView(String name, AttributeSet attrs) {
		try {
			Constructor<? extends GLView> constructor = CONSTRUCTORS.get(name);
			if (constructor == null) {
				constructor = findClass(name).asSubclass(GLView.class)
						.getDeclaredConstructor(Context.class, AttributeSet.class);
				constructor.setAccessible(true);
				CONSTRUCTORS.put(name, constructor);
			}
			return constructor.newInstance(context, attrs);
		} catch (Exception e) {
			InflateException ie = new InflateException(attrs.getPositionDescription()
					+ ": Error inflating class " + name);
			ie.initCause(e);
			throw ie;
		}
	}

	private Class<?> findClass(String name) throws ClassNotFoundException {
		ClassLoader loader = context.getClassLoader();
		if (name.indexOf('.') >= 0) {
			return Class.forName(name, false, loader);
		}
		for (String prefix : PACKAGES) {
			try {
				return Class.forName(prefix + name, false, loader);
			} catch (ClassNotFoundException e) {
				// tries the next package
			}
		}
		throw new ClassNotFoundException(name);
	}
}
