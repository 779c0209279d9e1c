/*
 * Protocol-buffer style messages that nest Envelope, Archive, Batch and Frame, where a Frame
 * carries a header, a Reading, a Location2 and a FloatSeries. An Envelope also carries a
 * WrappedMessage of IntPoints and an EntryList of string pairs. Each class parses itself from a
 * CodedInputStream by switching on raw tags (field number shifted left three bits, OR wire type).
 * It writes its present fields to a ProtoEncoder in ascending field order and computes a matching
 * encoded size. In these classes an optional field is emitted only when its private has-flag is
 * set, and only mergeFrom sets those flags. Repeated fields begin as the immutable empty list and
 * become an ArrayList on the first add.
 */
package com.alrirex._internal;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class ProtoMessages2 {

	/**
	 * Repeated Batch messages in field 1 plus an optional unsigned version in field 2.
	 */
	public static final class Archive extends ProtoMessage {

		public List<Batch> batches;
		private boolean hasVersion;
		private int version;
		/**
		 * -1 means not computed yet. Once computeSerializedSize has run, getSerializedSize returns
		 * the stored value, so later field changes show only after an explicit
		 * computeSerializedSize call. The same holds for every class here.
		 */
		private int cachedSize;

		@Override
		public final int getSerializedSize() {
			if( cachedSize < 0 ) {
				computeSerializedSize();
			}

			return cachedSize;
		}

		@Override
		public final ProtoMessage mergeFrom( CodedInputStream input ) throws IOException {
			// Reads until a 0 tag or until skipField returns false for an unknown tag; unknown
			// tags that skipField accepts are dropped.
			while( true ) {
				int tag = input.readTag();
				switch( tag ) {
				default:
					if( !input.skipField( tag ) ) {
						return this;
					}
					break;

				case 0:
					return this;

				// Tag 10 is field 1 with wire type 2 (length-delimited): each occurrence adds one
				// Batch, in stream order.
				case 10:
					Batch batch = new Batch();
					input.readMessage( batch );
					// Collections.emptyList() rejects add, so it is swapped for an ArrayList
					// before the first element; after that the same list grows.
					if( this.batches.isEmpty() ) {
						this.batches = new ArrayList<Batch>();
					}

					this.batches.add( batch );
					break;

				// Tag 16 is field 2 with wire type 0 (varint).
				case 16:
					int version = input.readUInt32();
					this.hasVersion = true;
					this.version = version;
				}
			}
		}

		@Override
		public final void writeTo( ProtoEncoder output ) throws IOException {
			// Each batch becomes its own field-1 entry in list order, written before the version.
			Iterator<Batch> iter = this.batches.iterator();

			while( iter.hasNext() ) {
				Batch batch = iter.next();
				output.writeMessage( 1, batch );
			}

			if( this.hasVersion ) {
				output.writeUInt32( 2, this.version );
			}

		}

		@Override
		public final int computeSerializedSize() {
			int size = 0;

			// The loop body is empty; the update clause adds each batch's framed size.
			for( Iterator<Batch> iter = this.batches.iterator(); iter.hasNext(); size += ProtoEncoder.messageSize( 1, iter.next() ) ) {
				;
			}

			if( this.hasVersion ) {
				size += ProtoEncoder.enumSize( 2, this.version );
			}

			this.cachedSize = size;
			return size;
		}

		public final int getBatchCount() {
			return this.batches.size();
		}

		public Archive() {
			this.batches = Collections.emptyList();
			this.version = 0;
			this.cachedSize = -1;
		}
	}

	/**
	 * Frames in field 3, an optional LongPairMessage in field 1 and an optional float score in
	 * field 2.
	 */
	public static final class Batch extends ProtoMessage {

		public List<Frame> frames;
		private boolean hasMeta;
		private boolean hasScore;
		private Protos.LongPairMessage meta;
		private float score;
		private int cachedSize;

		@Override
		public final int getSerializedSize() {
			if( cachedSize < 0 ) {
				computeSerializedSize();
			}

			return cachedSize;
		}

		@Override
		public final ProtoMessage mergeFrom( CodedInputStream input ) throws IOException {
			while( true ) {
				int tag = input.readTag();
				switch( tag ) {
				default:
					if( !input.skipField( tag ) ) {
						return this;
					}
					break;

				case 0:
					return this;

				case 10:
					Protos.LongPairMessage meta = new Protos.LongPairMessage();
					input.readMessage( meta );
					this.hasMeta = true;
					this.meta = meta;
					break;

				// Tag 21 is field 2 with wire type 5 (fixed32): the 32 bits are reinterpreted as a
				// float, not converted.
				case 21:
					float score = Float.intBitsToFloat( input.readFixed32() );
					this.hasScore = true;
					this.score = score;
					break;

				// Tag 26 is field 3, length-delimited; each Frame is appended in stream order.
				case 26:
					Frame frame = new Frame();
					input.readMessage( frame );
					if( this.frames.isEmpty() ) {
						this.frames = new ArrayList<Frame>();
					}

					this.frames.add( frame );
				}
			}
		}

		@Override
		public final void writeTo( ProtoEncoder output ) throws IOException {
			// Order here is meta, score, frames, which is ascending field number even though
			// frames is declared first.
			if( this.hasMeta ) {
				output.writeMessage( 1, this.meta );
			}

			if( this.hasScore ) {
				output.writeFloat( 2, this.score );
			}

			Iterator<Frame> iter = this.frames.iterator();

			while( iter.hasNext() ) {
				Frame frame = iter.next();
				output.writeMessage( 3, frame );
			}
		}

		@Override
		public final int computeSerializedSize() {
			int size = 0;

			if( this.hasMeta ) {
				size += ProtoEncoder.messageSize( 1, this.meta );
			}

			if( this.hasScore ) {
				// A float is fixed32, so it costs its tag plus exactly 4 bytes; under varint tag
				// rules field 2 needs one tag byte, giving 5.
				size += ProtoEncoder.tagSize( 2 ) + 4;
			}

			for( Iterator<Frame> iter = this.frames.iterator(); iter.hasNext(); size += ProtoEncoder.messageSize( 3, iter.next() ) ) {
				;
			}

			this.cachedSize = size;
			return size;
		}

		public Batch() {
			this.meta = null;
			this.score = 0.0F;
			this.frames = Collections.emptyList();
			this.cachedSize = -1;
		}
	}

	/**
	 * One sample: optional header (field 1), Reading (2), Location2 (3) and FloatSeries extras
	 * (4), each a nested length-delimited message.
	 */
	public static final class Frame extends ProtoMessage {

		/**
		 * header, location and reading are public, but assigning them leaves the private has-flags
		 * false, so writeTo and computeSerializedSize skip them.
		 */
		public Protos.LocationMessage header;
		private boolean hasHeader;
		private FloatSeries extras;
		private boolean hasExtras;
		public Location2 location;
		private boolean hasLocation;
		public Reading reading;
		private boolean hasReading;
		private int cachedSize;

		@Override
		public final int getSerializedSize() {
			if( cachedSize < 0 ) {
				computeSerializedSize();
			}

			return cachedSize;
		}

		@Override
		public final ProtoMessage mergeFrom( CodedInputStream input ) throws IOException {
			while( true ) {
				int tag = input.readTag();
				// A field seen twice keeps only the last parsed message; earlier ones are
				// replaced, not merged.
				switch( tag ) {
				default:
					if( !input.skipField( tag ) ) {
						return this;
					}
					break;

				case 0:
					return this;

				case 10:
					Protos.LocationMessage header = new Protos.LocationMessage();
					input.readMessage( header );
					this.hasHeader = true;
					this.header = header;
					break;

				case 18:
					Reading reading = new Reading();
					input.readMessage( reading );
					this.hasReading = true;
					this.reading = reading;
					break;

				case 26:
					Location2 location = new Location2();
					input.readMessage( location );
					this.hasLocation = true;
					this.location = location;
					break;

				// Tag 34 is field 4, length-delimited.
				case 34:
					FloatSeries extras = new FloatSeries();
					input.readMessage( extras );
					this.hasExtras = true;
					this.extras = extras;
				}
			}
		}

		@Override
		public final void writeTo( ProtoEncoder output ) throws IOException {
			if( this.hasHeader ) {
				output.writeMessage( 1, this.header );
			}

			if( this.hasReading ) {
				output.writeMessage( 2, this.reading );
			}

			if( this.hasLocation ) {
				output.writeMessage( 3, this.location );
			}

			if( this.hasExtras ) {
				output.writeMessage( 4, this.extras );
			}

		}

		@Override
		public final int computeSerializedSize() {
			int size = 0;

			// Sums the fields in the same order and under the same flags that writeTo uses, so the
			// size matches the bytes written.
			if( this.hasHeader ) {
				size += ProtoEncoder.messageSize( 1, this.header );
			}

			if( this.hasReading ) {
				size += ProtoEncoder.messageSize( 2, this.reading );
			}

			if( this.hasLocation ) {
				size += ProtoEncoder.messageSize( 3, this.location );
			}

			if( this.hasExtras ) {
				size += ProtoEncoder.messageSize( 4, this.extras );
			}

			this.cachedSize = size;
			return size;
		}

		public Frame() {
			this.header = null;
			this.reading = null;
			this.location = null;
			this.extras = null;
			this.cachedSize = -1;
		}
	}

	/**
	 * Optional float base in field 1 and repeated floats in field 2, with each value encoded as
	 * its own fixed32 entry rather than packed.
	 */
	public static final class FloatSeries extends ProtoMessage {

		private List<Float> values;
		private float base;
		private boolean hasBase;
		private int cachedSize;

		@Override
		public final int getSerializedSize() {
			if( cachedSize < 0 ) {
				computeSerializedSize();
			}

			return cachedSize;
		}

		@Override
		public final ProtoMessage mergeFrom( CodedInputStream input ) throws IOException {
			while( true ) {
				int tag = input.readTag();
				switch( tag ) {
				default:
					if( !input.skipField( tag ) ) {
						return this;
					}
					break;

				case 0:
					return this;

				// Tag 13 is field 1 with wire type 5 (fixed32).
				case 13:
					float base = Float.intBitsToFloat( input.readFixed32() );
					this.hasBase = true;
					this.base = base;
					break;

				// Tag 21 is field 2 as fixed32. A packed field-2 entry would arrive as tag 18,
				// fall into the default branch and be skipped.
				case 21:
					float value = Float.intBitsToFloat( input.readFixed32() );
					if( this.values.isEmpty() ) {
						this.values = new ArrayList<Float>();
					}

					this.values.add( Float.valueOf( value ) );
				}
			}
		}

		@Override
		public final void writeTo( ProtoEncoder output ) throws IOException {
			if( this.hasBase ) {
				output.writeFloat( 1, this.base );
			}

			Iterator<Float> iter = this.values.iterator();

			while( iter.hasNext() ) {
				float value = iter.next().floatValue();
				// One tag plus four bytes per value, in list order.
				output.writeFloat( 2, value );
			}

		}

		@Override
		public final int computeSerializedSize() {
			int size = 0;

			if( this.hasBase ) {
				size += ProtoEncoder.tagSize( 1 ) + 4;
			}

			// Each value costs 4 data bytes plus a one-byte tag, since 21 fits in one varint byte.
			// For example, a base and three values give 5 + 12 + 3 = 20 bytes.
			size += this.values.size() * 4;
			size += this.values.size() * 1;
			this.cachedSize = size;
			return size;
		}

		public FloatSeries() {
			this.base = 0.0F;
			this.values = Collections.emptyList();
			this.cachedSize = -1;
		}
	}

	/**
	 * Position with fixed64 latitude (1) and longitude (2) and fixed32 altitude (3) and accuracy
	 * (4).
	 */
	public static final class Location2 extends ProtoMessage {

		private float accuracy;
		private boolean hasAccuracy;
		/**
		 * altitude, latitude and longitude are public for reading after parsing; assigning them
		 * does not set the has-flags, so the values are not written.
		 */
		public float altitude;
		private boolean hasAltitude;
		public double latitude;
		private boolean hasLatitude;
		public double longitude;
		private boolean hasLongitude;
		private int cachedSize;

		@Override
		public final int getSerializedSize() {
			if( cachedSize < 0 ) {
				computeSerializedSize();
			}

			return cachedSize;
		}

		@Override
		public final ProtoMessage mergeFrom( CodedInputStream input ) throws IOException {
			while( true ) {
				int tag = input.readTag();
				switch( tag ) {
				default:
					if( !input.skipField( tag ) ) {
						return this;
					}
					break;

				case 0:
					return this;

				// Tag 9 is field 1 with wire type 1 (fixed64): the 64 bits are reinterpreted as a
				// double.
				case 9:
					double latitude = Double.longBitsToDouble( input.readFixed64() );
					this.hasLatitude = true;
					this.latitude = latitude;
					break;

				case 17:
					double longitude = Double.longBitsToDouble( input.readFixed64() );
					this.hasLongitude = true;
					this.longitude = longitude;
					break;

				// Tags 29 and 37 are fields 3 and 4 with wire type 5 (fixed32).
				case 29:
					float altitude = Float.intBitsToFloat( input.readFixed32() );
					this.hasAltitude = true;
					this.altitude = altitude;
					break;

				case 37:
					float accuracy = Float.intBitsToFloat( input.readFixed32() );
					this.hasAccuracy = true;
					this.accuracy = accuracy;
				}
			}
		}

		@Override
		public final void writeTo( ProtoEncoder output ) throws IOException {
			if( this.hasLatitude ) {
				output.writeDouble( 1, this.latitude );
			}

			if( this.hasLongitude ) {
				output.writeDouble( 2, this.longitude );
			}

			if( this.hasAltitude ) {
				output.writeFloat( 3, this.altitude );
			}

			if( this.hasAccuracy ) {
				output.writeFloat( 4, this.accuracy );
			}

		}

		@Override
		public final int computeSerializedSize() {
			int size = 0;

			// Doubles cost their tag plus 8 bytes and floats their tag plus 4. With all four
			// fields present that is 9 + 9 + 5 + 5 = 28 bytes.
			if( this.hasLatitude ) {
				size += ProtoEncoder.tagSize( 1 ) + 8;
			}

			if( this.hasLongitude ) {
				size += ProtoEncoder.tagSize( 2 ) + 8;
			}

			if( this.hasAltitude ) {
				size += ProtoEncoder.tagSize( 3 ) + 4;
			}

			if( this.hasAccuracy ) {
				size += ProtoEncoder.tagSize( 4 ) + 4;
			}

			this.cachedSize = size;
			return size;
		}

		public Location2() {
			this.latitude = 0.0D;
			this.longitude = 0.0D;
			this.altitude = 0.0F;
			this.accuracy = 0.0F;
			this.cachedSize = -1;
		}
	}

	/**
	 * Field 1 holds value and field 2 holds timestamp, both doubles; scale (3) and offset (4) are
	 * floats. The public fields can be read after parsing, but assigning them does not mark them
	 * for writing.
	 */
	public static final class Reading extends ProtoMessage {

		public double timestamp;
		private boolean hasTimestamp;
		public double value;
		private boolean hasValue;
		private float scale;
		private boolean hasScale;
		public float offset;
		private boolean hasOffset;
		private int cachedSize;

		@Override
		public final int getSerializedSize() {
			if( cachedSize < 0 ) {
				computeSerializedSize();
			}

			return cachedSize;
		}

		@Override
		public final ProtoMessage mergeFrom( CodedInputStream input ) throws IOException {
			while( true ) {
				int tag = input.readTag();
				switch( tag ) {
				default:
					if( !input.skipField( tag ) ) {
						return this;
					}
					break;

				case 0:
					return this;

				// Tag 9 carries value, not timestamp; the declaration order differs from the field
				// numbers.
				case 9:
					double value = Double.longBitsToDouble( input.readFixed64() );
					this.hasValue = true;
					this.value = value;
					break;

				case 17:
					double timestamp = Double.longBitsToDouble( input.readFixed64() );
					this.hasTimestamp = true;
					this.timestamp = timestamp;
					break;

				case 29:
					float scale = Float.intBitsToFloat( input.readFixed32() );
					this.hasScale = true;
					this.scale = scale;
					break;

				case 37:
					float offset = Float.intBitsToFloat( input.readFixed32() );
					this.hasOffset = true;
					this.offset = offset;
				}
			}
		}

		@Override
		public final void writeTo( ProtoEncoder output ) throws IOException {
			// value is written first as field 1 and timestamp second as field 2, mirroring the
			// parse mapping.
			if( this.hasValue ) {
				output.writeDouble( 1, this.value );
			}

			if( this.hasTimestamp ) {
				output.writeDouble( 2, this.timestamp );
			}

			if( this.hasScale ) {
				output.writeFloat( 3, this.scale );
			}

			if( this.hasOffset ) {
				output.writeFloat( 4, this.offset );
			}

		}

		@Override
		public final int computeSerializedSize() {
			int size = 0;

			if( this.hasValue ) {
				size += ProtoEncoder.tagSize( 1 ) + 8;
			}

			if( this.hasTimestamp ) {
				size += ProtoEncoder.tagSize( 2 ) + 8;
			}

			if( this.hasScale ) {
				size += ProtoEncoder.tagSize( 3 ) + 4;
			}

			if( this.hasOffset ) {
				size += ProtoEncoder.tagSize( 4 ) + 4;
			}

			this.cachedSize = size;
			return size;
		}

		public Reading() {
			this.value = 0.0D;
			this.timestamp = 0.0D;
			this.scale = 0.0F;
			this.offset = 0.0F;
			this.cachedSize = -1;
		}
	}

	/**
	 * Two int32 varints, x in field 1 and y in field 2.
	 */
	public static final class IntPoint extends ProtoMessage {

		private int x;
		private boolean hasX;
		private int y;
		private boolean hasY;
		private int cachedSize;

		@Override
		public final int getSerializedSize() {
			if( cachedSize < 0 ) {
				computeSerializedSize();
			}

			return cachedSize;
		}

		@Override
		public final ProtoMessage mergeFrom( CodedInputStream input ) throws IOException {
			while( true ) {
				int tag = input.readTag();
				switch( tag ) {
				default:
					if( !input.skipField( tag ) ) {
						return this;
					}
					break;

				case 0:
					return this;

				// Tags 8 and 16 are fields 1 and 2 with wire type 0 (varint).
				case 8:
					int x = input.readInt32();
					this.hasX = true;
					this.x = x;
					break;

				case 16:
					int y = input.readInt32();
					this.hasY = true;
					this.y = y;
				}
			}
		}

		@Override
		public final void writeTo( ProtoEncoder output ) throws IOException {
			if( this.hasX ) {
				output.writeInt32( 1, this.x );
			}

			if( this.hasY ) {
				output.writeInt32( 2, this.y );
			}

		}

		@Override
		public final int computeSerializedSize() {
			int size = 0;

			if( this.hasX ) {
				// Varint length depends on the value, so the size is computed per value rather
				// than fixed.
				size += ProtoEncoder.int32FieldSize( 1, this.x );
			}

			if( this.hasY ) {
				size += ProtoEncoder.int32FieldSize( 2, this.y );
			}

			this.cachedSize = size;
			return size;
		}

		public IntPoint() {
			this.x = 0;
			this.y = 0;
			this.cachedSize = -1;
		}
	}

	/**
	 * Repeated IntPoints in field 1, using the same lazy empty-list swap as Archive.
	 */
	public static final class PointBatch extends ProtoMessage {

		private List<IntPoint> points;
		private int cachedSize;

		@Override
		public final int getSerializedSize() {
			if( cachedSize < 0 ) {
				computeSerializedSize();
			}

			return cachedSize;
		}

		@Override
		public final ProtoMessage mergeFrom( CodedInputStream input ) throws IOException {
			while( true ) {
				int tag = input.readTag();
				switch( tag ) {
				default:
					if( !input.skipField( tag ) ) {
						return this;
					}
					break;

				case 0:
					return this;

				case 10:
					IntPoint point = new IntPoint();
					input.readMessage( point );
					if( this.points.isEmpty() ) {
						this.points = new ArrayList<IntPoint>();
					}

					this.points.add( point );
				}
			}
		}

		@Override
		public final void writeTo( ProtoEncoder output ) throws IOException {
			// Each point is framed as its own field-1 message; an empty list writes nothing.
			Iterator<IntPoint> iter = this.points.iterator();

			while( iter.hasNext() ) {
				IntPoint point = iter.next();
				output.writeMessage( 1, point );
			}

		}

		@Override
		public final int computeSerializedSize() {
			int size = 0;

			for( Iterator<IntPoint> iter = this.points.iterator(); iter.hasNext(); size += ProtoEncoder.messageSize( 1, iter.next() ) ) {
				;
			}

			this.cachedSize = size;
			return size;
		}

		public PointBatch() {
			this.points = Collections.emptyList();
			this.cachedSize = -1;
		}
	}

	/**
	 * Holds at most one PointBatch in field 1; a later occurrence in the stream replaces the
	 * earlier one.
	 */
	public static final class WrappedMessage extends ProtoMessage {

		private boolean hasMessage;
		private PointBatch message;
		private int cachedSize;

		@Override
		public final int getSerializedSize() {
			if( cachedSize < 0 ) {
				computeSerializedSize();
			}

			return cachedSize;
		}

		@Override
		public final ProtoMessage mergeFrom( CodedInputStream input ) throws IOException {
			while( true ) {
				int tag = input.readTag();
				switch( tag ) {
				default:
					if( !input.skipField( tag ) ) {
						return this;
					}
					break;

				case 0:
					return this;

				case 10:
					PointBatch message = new PointBatch();
					input.readMessage( message );
					this.hasMessage = true;
					this.message = message;
				}
			}
		}

		@Override
		public final void writeTo( ProtoEncoder output ) throws IOException {
			if( this.hasMessage ) {
				output.writeMessage( 1, this.message );
			}

		}

		@Override
		public final int computeSerializedSize() {
			int size = 0;

			if( this.hasMessage ) {
				size += ProtoEncoder.messageSize( 1, this.message );
			}

			this.cachedSize = size;
			return size;
		}

		public WrappedMessage() {
			this.message = null;
			this.cachedSize = -1;
		}
	}

	/**
	 * Repeated StringPairMessage entries in field 1, appended in stream order.
	 */
	public static final class EntryList extends ProtoMessage {

		private List<Protos.StringPairMessage> entries;
		private int cachedSize;

		@Override
		public final int getSerializedSize() {
			if( cachedSize < 0 ) {
				computeSerializedSize();
			}

			return cachedSize;
		}

		@Override
		public final ProtoMessage mergeFrom( CodedInputStream input ) throws IOException {
			while( true ) {
				int tag = input.readTag();
				switch( tag ) {
				default:
					if( !input.skipField( tag ) ) {
						return this;
					}
					break;

				case 0:
					return this;

				case 10:
					Protos.StringPairMessage message = new Protos.StringPairMessage();
					input.readMessage( message );
					// Swaps the immutable empty list for an ArrayList before the first add, as
					// Archive does.
					if( this.entries.isEmpty() ) {
						this.entries = new ArrayList<Protos.StringPairMessage>();
					}

					this.entries.add( message );
				}
			}
		}

		@Override
		public final void writeTo( ProtoEncoder output ) throws IOException {
			Iterator<Protos.StringPairMessage> iter = this.entries.iterator();

			while( iter.hasNext() ) {
				Protos.StringPairMessage message = iter.next();
				output.writeMessage( 1, message );
			}

		}

		@Override
		public final int computeSerializedSize() {
			int size = 0;

			for( Iterator<Protos.StringPairMessage> iter = this.entries.iterator(); iter.hasNext(); size += ProtoEncoder.messageSize( 1, iter.next() ) ) {
				;
			}

			this.cachedSize = size;
			return size;
		}

		public EntryList() {
			this.entries = Collections.emptyList();
			this.cachedSize = -1;
		}
	}

	/**
	 * Outermost message: int32 revision (1), WrappedMessage header (2), Archive body (3) and
	 * EntryList extra (15).
	 */
	public static final class Envelope extends ProtoMessage {

		public Archive body;
		private boolean hasBody;
		private EntryList extra;
		private boolean hasExtra;
		private WrappedMessage header;
		private boolean hasHeader;
		public int revision;
		private boolean hasRevision;
		private int cachedSize;

		/**
		 * Parses the whole array into a new Envelope through the inherited mergeFrom(byte[], int);
		 * a null buf throws NullPointerException when buf.length is read.
		 */
		public static Envelope parseFrom( byte[] buf ) throws ProtoException {
			return (Envelope)( new Envelope() ).mergeFrom( buf, buf.length );
		}

		@Override
		public final int getSerializedSize() {
			if( cachedSize < 0 ) {
				computeSerializedSize();
			}

			return cachedSize;
		}

		@Override
		public final ProtoMessage mergeFrom( CodedInputStream input ) throws IOException {
			while( true ) {
				int tag = input.readTag();
				switch( tag ) {
				default:
					if( !input.skipField( tag ) ) {
						return this;
					}
					break;

				case 0:
					return this;

				case 8:
					int revision = input.readInt32();
					this.hasRevision = true;
					this.revision = revision;
					break;

				case 18:
					WrappedMessage header = new WrappedMessage();
					input.readMessage( header );
					this.hasHeader = true;
					this.header = header;
					break;

				case 26:
					Archive body = new Archive();
					input.readMessage( body );
					this.hasBody = true;
					this.body = body;
					break;

				// Tag 122 is field 15 (15 << 3 = 120) with wire type 2.
				case 122:
					EntryList extra = new EntryList();
					input.readMessage( extra );
					this.hasExtra = true;
					this.extra = extra;
				}
			}
		}

		@Override
		public final void writeTo( ProtoEncoder output ) throws IOException {
			// revision defaults to 1 but is written only when parsing set hasRevision, so a
			// freshly built Envelope encodes nothing for it.
			if( this.hasRevision ) {
				output.writeInt32( 1, this.revision );
			}

			if( this.hasHeader ) {
				output.writeMessage( 2, this.header );
			}

			if( this.hasBody ) {
				output.writeMessage( 3, this.body );
			}

			if( this.hasExtra ) {
				// Field 15 still needs only a one-byte tag (122), so it costs no more than the
				// lower fields.
				output.writeMessage( 15, this.extra );
			}

		}

		@Override
		public final int computeSerializedSize() {
			int size = 0;

			if( this.hasRevision ) {
				size += ProtoEncoder.int32FieldSize( 1, this.revision );
			}

			if( this.hasHeader ) {
				size += ProtoEncoder.messageSize( 2, this.header );
			}

			if( this.hasBody ) {
				size += ProtoEncoder.messageSize( 3, this.body );
			}

			if( this.hasExtra ) {
				size += ProtoEncoder.messageSize( 15, this.extra );
			}

			this.cachedSize = size;
			return size;
		}

		public Envelope() {
			this.body = null;
			this.extra = null;
			this.header = null;
			this.revision = 1;
			this.cachedSize = -1;
		}
	}
}
