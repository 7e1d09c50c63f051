package com.google.gson.b.a;

import com.google.gson.p;
import com.google.gson.r;
import com.google.gson.s;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Type adapter factory that reflects over the fields of a class.
 */
public final class i implements s
{

	/**
	 * Each of these four collaborators is passed in once through the constructor and never
	 * reassigned.
	 */
	private final com.google.gson.b.c_2 a;
	private final com.google.gson.d_2 b;
	private final com.google.gson.b.d_2 c;
	private final d_2 d;

	public i(com.google.gson.b.c_2 constructorConstructor, com.google.gson.d_2 fieldNamingStrategy,
	         com.google.gson.b.d_2 excluder, d_2 jsonAdapterFactory)
	{
		this.a = constructorConstructor;
		this.b = fieldNamingStrategy;
		this.c = excluder;
		this.d = jsonAdapterFactory;
	}

	// true if the field takes part in (de)serialization
	private boolean a(Field f, boolean serialize)
	{
		// Checks run in order and the first one that matches excludes the field. A field is used
		// only if it passes every check.
		com.google.gson.b.d_2 excluder = this.c;
		if(excluder.a(f.getType(), serialize))
		{
			return false;
		}
		// Any modifier bit shared with excluder.c excludes the field, for example a field whose
		// modifiers include one of the masked bits.
		if((excluder.c & f.getModifiers()) != 0)
		{
			return false;
		}
		// A value of -1.0 turns this annotation check off completely.
		if(excluder.b != -1.0 && !excluder.a(f.getAnnotation(com.google.gson.a.d_2.class),
				f.getAnnotation(com.google.gson.a.e.class)))
		{
			return false;
		}
		if(f.isSynthetic())
		{
			return false;
		}
		// When excluder.e is set, a field with no a_2 annotation is always excluded. Otherwise its
		// flag for the current direction decides.
		if(excluder.e)
		{
			com.google.gson.a.a_2 expose = f.getAnnotation(com.google.gson.a.a_2.class);
			if(expose == null || (serialize ? !expose.a() : !expose.b()))
			{
				return false;
			}
		}
		if(!excluder.d && excluder.b(f.getType()))
		{
			return false;
		}
		if(com.google.gson.b.d_2.a(f.getType()))
		{
			return false;
		}
		// Serialization and deserialization each have their own strategy list. A single strategy
		// answering true is enough to exclude the field.
		List<com.google.gson.a_2> strategies = serialize ? excluder.f : excluder.g;
		if(!strategies.isEmpty())
		{
			com.google.gson.b_2 attributes = new com.google.gson.b_2(f);
			for(com.google.gson.a_2 strategy : strategies)
			{
				if(strategy.a(attributes))
				{
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Returns the JSON names for a field, primary name first. With no c_2 annotation, the single
	 * name comes from the naming strategy b. Alternates follow in the order they are declared.
	 */
	private List<String> a(Field f)
	{
		com.google.gson.a.c_2 annotation = f.getAnnotation(com.google.gson.a.c_2.class);
		if(annotation == null)
		{
			return Collections.singletonList(b.a(f));
		}

		String name = annotation.a();
		String[] alternates = annotation.b();
		if(alternates.length == 0)
		{
			return Collections.singletonList(name);
		}

		// The capacity is sized exactly for the primary name plus every alternate.
		List<String> fieldNames = new ArrayList<>(alternates.length + 1);
		fieldNames.add(name);
		for(String alternate : alternates)
		{
			fieldNames.add(alternate);
		}
		return fieldNames;
	}

	/**
	 * Returns null for primitive types so that another factory handles them. Every other type gets
	 * an adapter built from its constructor and its bound fields.
	 */
	@Override
	public <T> r<T> a(final com.google.gson.e gson, final com.google.gson.c.a_2<T> type)
	{
		Class<? super T> raw = type.a;

		if(!Object.class.isAssignableFrom(raw))
		{
			return null; // it's a primitive!
		}

		com.google.gson.b.h<T> constructor = a.a(type);
		return new a_2<T>(constructor, a(gson, type, raw));
	}

	/**
	 * Walks from raw up through its superclasses to Object. The LinkedHashMap keeps subclass
	 * fields ahead of superclass fields, which fixes the order fields are written in. An interface
	 * has no instance fields, so it gets an empty map.
	 */
	private Map<String, b_2> a(com.google.gson.e context, com.google.gson.c.a_2<?> type, Class<?> raw)
	{
		Map<String, b_2> result = new LinkedHashMap<>();
		if(raw.isInterface())
		{
			return result;
		}

		// type is reassigned on every level of the walk, so the starting type is kept here for the
		// error message.
		Type declaredType = type.b;
		while(raw != Object.class)
		{
			Field[] fields = raw.getDeclaredFields();
			for(Field field : fields)
			{
				boolean serialize = a(field, true);
				boolean deserialize = a(field, false);
				if(!serialize && !deserialize)
				{
					continue;
				}
				// Needed so that private and otherwise inaccessible fields can be read and set
				// through reflection.
				field.setAccessible(true);
				// Resolves the field's generic type against the type being walked, so a type
				// variable declared in a superclass becomes the concrete argument.
				Type fieldType = com.google.gson.b.b_2.a(type.b, raw, field.getGenericType());
				List<String> fieldNames = a(field);
				b_2 previous = null;
				for(int i = 0, size = fieldNames.size(); i < size; ++i)
				{
					String name = fieldNames.get(i);
					if(i != 0)
					{
						serialize = false; // only serialize the default name
					}
					com.google.gson.c.a_2<?> fieldTypeToken = com.google.gson.c.a_2.a(fieldType);
					boolean jsonAdapterPresent = com.google.gson.b.i.a(fieldTypeToken.a);
					com.google.gson.a.b_2 annotation = field.getAnnotation(com.google.gson.a.b_2.class);
					r<?> typeAdapter = null;
					if(annotation != null)
					{
						typeAdapter = d_2.a(a, context, fieldTypeToken, annotation);
					}
					boolean jsonAdapterPresent1 = (typeAdapter != null);
					if(typeAdapter == null)
					{
						typeAdapter = context.a(fieldTypeToken);
					}

					final boolean finalJsonAdapterPresent = jsonAdapterPresent1;
					final boolean finalSerialize = serialize;
					final Field finalField = field;
					final com.google.gson.e finalContext = context;
					final com.google.gson.c.a_2<?> finalFieldTypeToken = fieldTypeToken;
					final r<?> finalTypeAdapter = typeAdapter;
					final boolean finalJsonAdapterPresent2 = jsonAdapterPresent;
					// put returns the entry this name replaced, so a non-null result means two
					// fields map to the same JSON name.
					b_2 boundField = result.put(name, new b_2(name, serialize, deserialize)
					{
						@SuppressWarnings({"unchecked", "rawtypes"}) // the field's type parameter is not known here
						@Override
						void a(JsonWriter writer, Object value)
								throws IOException, IllegalAccessException
						{
							Object fieldValue = finalField.get(value);
							// An annotation-supplied adapter writes directly. Otherwise the
							// adapter is wrapped in l with the context and the field's type. The
							// wrapper is rebuilt on every write.
							r t = finalJsonAdapterPresent ? finalTypeAdapter
									: new com.google.gson.b.a.l(finalContext, finalTypeAdapter, finalFieldTypeToken.b);
							t.a(writer, fieldValue);
						}

						@Override
						void a(JsonReader reader, Object value)
								throws IOException, IllegalAccessException
						{
							Object fieldValue = finalTypeAdapter.a(reader);
							// When the b.i.a flag holds, a null read result is dropped and the
							// field keeps its current value.
							if(fieldValue != null || !finalJsonAdapterPresent2)
							{
								finalField.set(value, fieldValue);
							}
						}

						@Override
						boolean a(Object value) throws IOException, IllegalAccessException
						{
							// Alternate names and fields excluded from serialization are never
							// written.
							if(!finalSerialize)
							{
								return false;
							}
							Object fieldValue = finalField.get(value);
							return (fieldValue != value); // skip fields that refer to the object itself
						}
					});
					// After the loop, previous holds the first replaced entry found for this
					// field, or null if there was no clash.
					if(previous != null)
					{
						boundField = previous; // keep the first duplicate found
					}
					previous = boundField;
				}
				// A clash with a name from this class or from an already walked subclass is
				// rejected rather than silently overwritten.
				if(previous != null)
				{
					throw new IllegalArgumentException(declaredType
							+ " declares multiple JSON fields named " + previous.h);
				}
			}
			type = com.google.gson.c.a_2.a(com.google.gson.b.b_2.a(type.b, raw, raw.getGenericSuperclass()));
			raw = type.a;
		}
		return result;
	}

	/**
	 * One JSON name bound to one field. h is the name, i the serialize flag and j the deserialize
	 * flag.
	 */
	static abstract class b_2
	{
		final String h;
		final boolean i;
		final boolean j;

		protected b_2(String name, boolean serialized, boolean deserialized)
		{
			this.h = name;
			this.i = serialized;
			this.j = deserialized;
		}

		abstract void a(JsonWriter writer, Object value) throws IOException, IllegalAccessException;

		abstract void a(JsonReader reader, Object value) throws IOException, IllegalAccessException;

		abstract boolean a(Object value) throws IOException, IllegalAccessException;
	}

	public static final class a_2<T> extends r<T>
	{
		private final com.google.gson.b.h<T> a;
		private final Map<String, b_2> b;

		a_2(com.google.gson.b.h<T> constructor, Map<String, b_2> boundFields)
		{
			this.a = constructor;
			this.b = boundFields;
		}

		@Override
		public T a(JsonReader in) throws IOException
		{
			if(in.peek() == JsonToken.NULL)
			{
				in.nextNull();
				return null;
			}

			// The instance is created before any field is read, so fields missing from the JSON
			// keep whatever the constructor left in them.
			T instance = a.a();

			try
			{
				in.beginObject();
				while(in.hasNext())
				{
					String name = in.nextName();
					b_2 field = b.get(name);
					// Unknown names and fields not meant for deserialization are skipped, so extra
					// keys never cause a failure.
					if(field == null || !field.j)
					{
						in.skipValue();
					}
					else
					{
						field.a(in, instance);
					}
				}
			}
			catch(IllegalStateException e)
			{
				// Reader state errors, such as an unexpected token, are rethrown as p.
				throw new p(e);
			}
			catch(IllegalAccessException e)
			{
				// Every bound field was made accessible, so an access failure here is treated as
				// impossible.
				throw new AssertionError(e);
			}
			in.endObject();
			return instance;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void a(JsonWriter out, T value) throws IOException
		{
			if(value == null)
			{
				out.nullValue();
				return;
			}

			out.beginObject();
			try
			{
				// Fields are written in map order: subclass fields first, then each class's fields
				// in getDeclaredFields order.
				for(b_2 boundField : b.values())
				{
					if(boundField.a(value))
					{
						out.name(boundField.h);
						boundField.a(out, value);
					}
				}
			}
			catch(IllegalAccessException e)
			{
				throw new AssertionError(e);
			}
			out.endObject();
		}
	}
}
