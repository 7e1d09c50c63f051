package com.google.gson.b.a;

import com.google.gson.*;
import com.google.gson.annotations.*;
import com.google.gson.b.Excluder;
import com.google.gson.internal.$Gson$Types;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.ObjectConstructor;
import com.google.gson.internal.Primitives;
import com.google.gson.reflect.TypeToken;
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
public final class ReflectiveTypeAdapterFactory implements TypeAdapterFactory
{

	/**
	 * Each of these four collaborators is passed in once through the constructor and never
	 * reassigned.
	 */
	private final ConstructorConstructor constructorConstructor;
	private final FieldNamingStrategy fieldNamingStrategy;
	private final Excluder excluder;
	private final JsonAdapterAnnotationTypeAdapterFactory jsonAdapterFactory;

	public ReflectiveTypeAdapterFactory(ConstructorConstructor constructorConstructor, FieldNamingStrategy fieldNamingStrategy,
	         Excluder excluder, JsonAdapterAnnotationTypeAdapterFactory jsonAdapterFactory)
	{
		this.constructorConstructor = constructorConstructor;
		this.fieldNamingStrategy = fieldNamingStrategy;
		this.excluder = excluder;
		this.jsonAdapterFactory = jsonAdapterFactory;
	}

	// true if the field takes part in (de)serialization
	private boolean includeField(Field f, boolean serialize)
	{
		// Checks run in order and the first one that matches excludes the field. A field is used
		// only if it passes every check.
		if(excluder.excludeClass(f.getType(), serialize))
		{
			return false;
		}
		// Any modifier bit shared with excluder.modifiers excludes the field, for example a field whose
		// modifiers include one of the masked bits.
		if((excluder.modifiers & f.getModifiers()) != 0)
		{
			return false;
		}
		// A value of -1.0 turns this annotation check off completely.
		if(excluder.version != -1.0 && !excluder.isValidVersion(f.getAnnotation(Since.class),
				f.getAnnotation(Until.class)))
		{
			return false;
		}
		// Synthetic fields are always skipped, whatever the other settings say.
		if(f.isSynthetic())
		{
			return false;
		}
		// When excluder.requireExpose is set, a field with no Expose annotation is always excluded. Otherwise its
		// flag for the current direction decides.
		if(excluder.requireExpose)
		{
			Expose expose = f.getAnnotation(Expose.class);
			if(expose == null || (serialize ? !expose.serialize() : !expose.deserialize()))
			{
				return false;
			}
		}
		// This check and the next one look at the field's declared type, not at the class that
		// declares the field.
		if(!excluder.serializeInnerClasses && excluder.isInnerClass(f.getType()))
		{
			return false;
		}
		if(Excluder.isAnonymousOrLocal(f.getType()))
		{
			return false;
		}
		// Serialization and deserialization each have their own strategy list. A single strategy
		// answering true is enough to exclude the field.
		List<ExclusionStrategy> strategies = serialize ? excluder.serializationStrategies : excluder.deserializationStrategies;
		if(!strategies.isEmpty())
		{
			// Built once per field and shared by every strategy, and only when at least one
			// strategy exists.
			FieldAttributes attributes = new FieldAttributes(f);
			for(ExclusionStrategy strategy : strategies)
			{
				if(strategy.shouldSkipField(attributes))
				{
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Returns the JSON names for a field, primary name first. With no SerializedName annotation, the single
	 * name comes from the naming strategy. Alternates follow in the order they are declared.
	 */
	private List<String> getFieldNames(Field f)
	{
		SerializedName annotation = f.getAnnotation(SerializedName.class);
		if(annotation == null)
		{
			return Collections.singletonList(fieldNamingStrategy.translateName(f));
		}

		String name = annotation.value();
		String[] alternates = annotation.alternate();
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
	public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type)
	{
		Class<? super T> raw = type.getRawType();

		// Primitive classes such as int.class are not subclasses of Object. Arrays and every
		// reference type pass this test.
		if(!Object.class.isAssignableFrom(raw))
		{
			return null; // it's a primitive!
		}

		ObjectConstructor<T> constructor = constructorConstructor.get(type);
		return new Adapter<T>(constructor, getBoundFields(gson, type, raw));
	}

	/**
	 * Walks from raw up through its superclasses to Object. The LinkedHashMap keeps subclass
	 * fields ahead of superclass fields, which fixes the order fields are written in. An interface
	 * has no instance fields, so it gets an empty map.
	 */
	private Map<String, BoundField> getBoundFields(Gson context, TypeToken<?> type, Class<?> raw)
	{
		Map<String, BoundField> result = new LinkedHashMap<>();
		if(raw.isInterface())
		{
			return result;
		}

		// type is reassigned on every level of the walk, so the starting type is kept here for the
		// error message.
		Type declaredType = type.getType();
		while(raw != Object.class)
		{
			Field[] fields = raw.getDeclaredFields();
			for(Field field : fields)
			{
				// Each direction is checked on its own. A field is dropped only when both exclude
				// it; a one-way field is still bound, with the other flag false.
				boolean serialize = includeField(field, true);
				boolean deserialize = includeField(field, false);
				if(!serialize && !deserialize)
				{
					continue;
				}
				// Needed so that private and otherwise inaccessible fields can be read and set
				// through reflection.
				field.setAccessible(true);
				// Resolves the field's generic type against the type being walked, so a type
				// variable declared in a superclass becomes the concrete argument.
				Type fieldType = $Gson$Types.resolve(type.getType(), raw, field.getGenericType());
				List<String> fieldNames = getFieldNames(field);
				BoundField previous = null;
				for(int i = 0, size = fieldNames.size(); i < size; ++i)
				{
					String name = fieldNames.get(i);
					if(i != 0)
					{
						serialize = false; // only serialize the default name
					}
					// The type token, the annotation lookup and the adapter are resolved again for
					// every name, so each alternate gets its own BoundField with its own adapter.
					TypeToken<?> fieldTypeToken = TypeToken.get(fieldType);
					boolean isPrimitive = Primitives.isPrimitive(fieldTypeToken.getRawType());
					JsonAdapter annotation = field.getAnnotation(JsonAdapter.class);
					TypeAdapter<?> typeAdapter = null;
					if(annotation != null)
					{
						typeAdapter = JsonAdapterAnnotationTypeAdapterFactory.getTypeAdapter(constructorConstructor, context, fieldTypeToken, annotation);
					}
					boolean jsonAdapterPresent = (typeAdapter != null);
					// If the annotation gives no adapter, the Gson instance supplies one, and
					// writes then go through the runtime type wrapper like any unannotated field.
					if(typeAdapter == null)
					{
						typeAdapter = context.getAdapter(fieldTypeToken);
					}

					// serialize is reassigned inside this loop, so the anonymous class gets its
					// own final copy. That copy can be true only for the first name and is false
					// for every alternate.
					final boolean finalSerialize = serialize;
					final Field finalField = field;
					final TypeAdapter<?> finalTypeAdapter = typeAdapter;
					// put returns the entry this name replaced, so a non-null result means two
					// fields map to the same JSON name.
					BoundField boundField = result.put(name, new BoundField(name, serialize, deserialize)
					{
						@SuppressWarnings({"unchecked", "rawtypes"}) // the field's type parameter is not known here
						@Override
						void write(JsonWriter writer, Object value)
								throws IOException, IllegalAccessException
						{
							Object fieldValue = finalField.get(value);
							// An annotation-supplied adapter writes directly. Otherwise the
							// adapter is wrapped in TypeAdapterRuntimeTypeWrapper with the context and the field's type. The
							// wrapper is rebuilt on every write.
							TypeAdapter t = jsonAdapterPresent ? finalTypeAdapter
									: new TypeAdapterRuntimeTypeWrapper(context, finalTypeAdapter, fieldTypeToken.getType());
							t.write(writer, fieldValue);
						}

						@Override
						void read(JsonReader reader, Object value)
								throws IOException, IllegalAccessException
						{
							Object fieldValue = finalTypeAdapter.read(reader);
							// When the field's type is primitive, a null read result is dropped and the
							// field keeps its current value.
							if(fieldValue != null || !isPrimitive)
							{
								finalField.set(value, fieldValue);
							}
						}

						@Override
						boolean writeField(Object value) throws IOException, IllegalAccessException
						{
							// Alternate names and fields excluded from serialization are never
							// written.
							if(!finalSerialize)
							{
								return false;
							}
							Object fieldValue = finalField.get(value);
							// Compared by reference: only a field holding this very object is
							// skipped, and an equal but distinct object is still written.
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
							+ " declares multiple JSON fields named " + previous.name);
				}
			}
			// Moves up one level, with the superclass resolved against the current type. For
			// example, for class B extends A<String>, a field T value declared in A then resolves
			// to String.
			type = TypeToken.get($Gson$Types.resolve(type.getType(), raw, raw.getGenericSuperclass()));
			raw = type.getRawType();
		}
		return result;
	}

	/**
	 * One JSON name bound to one field, with its serialize and deserialize flags.
	 */
	static abstract class BoundField
	{
		final String name;
		/**
		 * serialized is false for every alternate name, while deserialized is the same for all
		 * names of one field.
		 */
		final boolean serialized;
		final boolean deserialized;

		protected BoundField(String name, boolean serialized, boolean deserialized)
		{
			this.name = name;
			this.serialized = serialized;
			this.deserialized = deserialized;
		}

		abstract void write(JsonWriter writer, Object value) throws IOException, IllegalAccessException;

		abstract void read(JsonReader reader, Object value) throws IOException, IllegalAccessException;

		abstract boolean writeField(Object value) throws IOException, IllegalAccessException;
	}

	/**
	 * Builds instances through the object constructor and fills them from the bound fields. The
	 * map holds one entry per JSON name, so alternates read into the same field as the primary
	 * name.
	 */
	public static final class Adapter<T> extends TypeAdapter<T>
	{
		private final ObjectConstructor<T> constructor;
		private final Map<String, BoundField> boundFields;

		Adapter(ObjectConstructor<T> constructor, Map<String, BoundField> boundFields)
		{
			this.constructor = constructor;
			this.boundFields = boundFields;
		}

		@Override
		public T read(JsonReader in) throws IOException
		{
			// A JSON null yields null without calling the constructor.
			if(in.peek() == JsonToken.NULL)
			{
				in.nextNull();
				return null;
			}

			// The instance is created before any field is read, so fields missing from the JSON
			// keep whatever the constructor left in them.
			T instance = constructor.construct();

			try
			{
				in.beginObject();
				while(in.hasNext())
				{
					String name = in.nextName();
					// A name repeated in the JSON is read again, and the later value overwrites
					// the earlier one.
					BoundField field = boundFields.get(name);
					// Unknown names and fields not meant for deserialization are skipped, so extra
					// keys never cause a failure.
					if(field == null || !field.deserialized)
					{
						in.skipValue();
					}
					else
					{
						field.read(in, instance);
					}
				}
			}
			catch(IllegalStateException e)
			{
				// Reader state errors, such as an unexpected token, are rethrown as JsonSyntaxException.
				throw new JsonSyntaxException(e);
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
		public void write(JsonWriter out, T value) throws IOException
		{
			// A null object is written as JSON null, never as an empty object.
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
				for(BoundField boundField : boundFields.values())
				{
					// writeField decides per entry, so a name is written only together with its
					// value, and alternate-name entries are never written.
					if(boundField.writeField(value))
					{
						out.name(boundField.name);
						boundField.write(out, value);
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
