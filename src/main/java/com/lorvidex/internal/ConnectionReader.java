/*
 * Reads HTTP/2 frames from the connection's socket and applies each one to the shared
 * Http2Connection and its streams. execute builds a FrameReader over the socket, reads the
 * connection preface when the connection is not a client, then loops on nextFrame, which calls
 * back into this object's FrameHandler methods once per frame. Handlers change connection state
 * (streams map, peerSettings, shutdown flag, write window) while holding the connection's monitor,
 * and touch single streams outside it, under the stream's own lock where windows change.
 * Push-stream work, settings acks and new-stream notifications go to Http2Connection.executor
 * instead of running on the reading thread.
 */
package com.lorvidex.internal;

import java.io.IOException;
import java.util.List;

class ConnectionReader extends NamedRunnable implements FrameHandler {
    /**
     * Assigned at the start of execute, so it is null until then; the finally block closes it even
     * if creating it failed.
     */
    FrameReader frameReader;
    final Http2Connection connection;


    ConnectionReader(Http2Connection connection) {
        super("OkHttp %s", connection.hostname);
        this.connection = connection;
    }

    @Override protected void execute() {
        // Both codes start as INTERNAL_ERROR, so an unchecked exception escaping the loop still
        // closes the connection, with that code.
        ErrorCode2 connectionError = ErrorCode2.INTERNAL_ERROR;
        ErrorCode2 streamError = ErrorCode2.INTERNAL_ERROR;
        try {
            // The reader wraps the raw socket input; connection.client tells it which side of the
            // protocol it is reading for.
            frameReader = connection.readerFactory.newReader(Okio.buffer(Okio.source(connection.socket)), connection.client);
            if (!connection.client) {
                frameReader.readConnectionPreface();
            }
            // nextFrame dispatches one frame to this handler and returns false at the end of
            // input, so the empty body is the whole read loop.
            while (frameReader.nextFrame(this)) {
            }
            // Reaching here means the peer ended the input cleanly: the connection closes with
            // NO_ERROR and any remaining streams are cancelled.
            connectionError = ErrorCode2.NO_ERROR;
            streamError = ErrorCode2.CANCEL;
        } catch (IOException e) {
            // Any I/O failure while reading or parsing frames is reported to the peer and to
            // streams as a protocol error.
            connectionError = ErrorCode2.PROTOCOL_ERROR;
            streamError = ErrorCode2.PROTOCOL_ERROR;
        } finally {
            try {
                // closeInternal runs on every exit path; its IOException is ignored so that the
                // frame reader below is still closed.
                Http2Connection.closeInternal(connection, connectionError, streamError);
            } catch (IOException ignored) {
            }
            Util.closeQuietly(frameReader);
        }
    }

    @Override public void data(boolean inFinished, int streamId, BufferedSource source, int length)
            throws IOException {

        // Data for push streams is passed to the executor via pushDataLater, so the reading thread
        // does not handle it itself.
        if (connection.isPushStream(streamId)) {
            Http2Connection.pushDataLater(connection, streamId, source, length, inFinished);
            return;
        }
        Http2Stream dataStream = connection.getStream(streamId);
        if (dataStream == null) {
            // Data for an unknown stream is refused with INVALID_STREAM, and the payload is
            // skipped so the source stays positioned at the next frame.
            connection.writeReset(streamId, ErrorCode2.INVALID_STREAM);
            source.skip(length);
            return;
        }
        dataStream.receiveData(source, length);
        if (inFinished) {
            // The stream's inbound side ends only after the final data of a frame flagged
            // inFinished has been delivered.
            dataStream.receiveFin();
        }


    }

    @Override public void headers(boolean outFinished, boolean inFinished,
                                  int streamId, int associatedStreamId, List<Header> headerBlock, HeadersMode headersMode) {
        if (connection.isPushStream(streamId)) {
            Http2Connection.pushHeadersLater(connection, streamId, headerBlock, inFinished);
            return;
        }
        Http2Stream stream;
        // Lookup, checks and registration of a new stream happen under one connection lock, so two
        // header frames cannot both create the same stream id.
        synchronized (connection) {
            // If we're shutdown, don't bother with this stream.
            if (connection.shutdown) return;

            stream = connection.getStream(streamId);

            if (stream == null) {
                // If the stream ID is invalid, reject the stream.
                if (headersMode.isInvalidStream()) {
                    connection.writeReset(streamId, ErrorCode2.INVALID_STREAM);
                    return;
                }

                // If the stream ID has been previously used, ignore this stream.
                if (streamId <= connection.lastPeerStreamId) return;

                // Ignore stream IDs that fall in our own numbering (same parity as ours).
                if (streamId % 2 == connection.nextStreamId % 2) return;

                // Create a stream.
                final Http2Stream newStream = new Http2Stream(streamId, connection, outFinished, inFinished, headerBlock);
                // Recording the id makes any later unknown stream with an id less than or equal to
                // it be ignored by the check above. Example: when nextStreamId is odd (3), a peer
                // stream 4 above lastPeerStreamId 2 is created and lastPeerStreamId becomes 4.
                connection.lastPeerStreamId = streamId;
                connection.streams.put(streamId, newStream);

                // Notify the stream creation listener to receive the stream.
                Http2Connection.executor.submit(new NamedRunnable("OkHttp %s stream %d", connection.hostname, streamId) {
                    @Override
                    public void execute() {
                        try {
                            connection.streamWriter.accept(newStream);
                        } catch (IOException e) {
                            // The IOException is rethrown unchecked inside the executor task, so
                            // it does not reach the reading thread.
                            throw new RuntimeException(e);
                        }
                    }
                });
                return;
            }
        }

        // For an existing stream, a headers error closes it with PROTOCOL_ERROR and drops it from
        // the map; otherwise the headers are delivered outside the connection lock.
        if (headersMode.isHeadersError()) {
            stream.closeLater(ErrorCode2.PROTOCOL_ERROR);
            connection.removeStream(streamId);
        } else {
            stream.receiveHeaders(headerBlock, headersMode);
            if (inFinished) stream.receiveFin();
        }
    }

    @Override public void rstStream(int streamId, ErrorCode2 errorCode) {
        if (connection.isPushStream(streamId)) {
            connection.closePushStream(streamId, errorCode);
            return;
        }
        // Removing first means later frames for this id find no stream; the reset is delivered
        // only if the stream was still registered.
        Http2Stream rstStream = connection.removeStream(streamId);
        if (rstStream != null) {
            rstStream.receiveReset(errorCode);
        }
    }

    @Override public void settings(boolean clearPrevious, Settings newSettings) {
        long delta = 0;
        Http2Stream[] streamsToNotify = null;
        synchronized (connection) {
            // The window size is read before and after the merge, so a change caused by this frame
            // can be turned into a delta.
            int priorWriteWindowSize = connection.peerSettings.getWindowSize(65536);
            if (clearPrevious) {
                connection.peerSettings.clear();
            }
            connection.peerSettings.merge(newSettings);
            if (connection.getProtocol() == Protocol.HTTP_2) {
                // Acks are sent only when the protocol is HTTP_2, and asynchronously through
                // ackSettingsLater.
                ackSettingsLater(newSettings);
            }
            int peerInitialWindowSize = connection.peerSettings.getWindowSize(65536);
            // A new size of -1 or an unchanged size leaves windows as they are. Example: prior
            // 100, new 300 gives a delta of 200 added to every open stream.
            if (peerInitialWindowSize != -1 && peerInitialWindowSize != priorWriteWindowSize) {
                delta = peerInitialWindowSize - priorWriteWindowSize;
                // adjustStreamWindows runs at most once per connection, on the first size change,
                // guarded by settingsWindowApplied.
                if (!connection.settingsWindowApplied) {
                    connection.adjustStreamWindows(delta);
                    connection.settingsWindowApplied = true;
                }
                if (!connection.streams.isEmpty()) {
                    // The streams are copied while locked, so the per-stream adjustments below can
                    // run without holding the connection lock.
                    streamsToNotify = connection.streams.values().toArray(
                            new Http2Stream[connection.streams.size()]);
                }
            }
        }

        if (streamsToNotify != null && delta != 0) {
            for (Http2Stream stream : streamsToNotify) {
                synchronized (stream) {
                    stream.adjustWindow(delta);
                }
            }
        }
    }

    /**
     * Writes the ack on the executor and ignores a write failure, which surfaces elsewhere through
     * the connection.
     */
    private void ackSettingsLater(final Settings peerSettings) {
        Http2Connection.executor.submit(new NamedRunnable(
                "OkHttp %s ACK Settings", connection.hostname) {
            @Override
            public void execute() {
                try {
                    connection.writer.settings(peerSettings);
                } catch (IOException ignored) {
                }
            }
        });
    }

    @Override public void ackSettings() {

    }

    @Override public void ping(boolean reply, int payload1, int payload2) {
        if (reply) {
            // A reply is matched to the pending Ping by payload1; replies with no pending ping are
            // dropped.
            Ping ping = connection.removePing(payload1);
            if (ping != null) {
                ping.complete();
            }
        } else {
            // A ping that is not a reply is echoed straight back with the reply flag set and the
            // same payloads.
            Http2Connection.writePing(connection, true, payload1, payload2, null);
        }
    }

    @Override public void goAway(int lastGoodStreamId, ErrorCode2 errorCode, ByteString debugData) {
        if (debugData.size() > 0) {
        }
        Http2Stream[] streamsCopy;
        // Setting shutdown under the lock makes headers() drop any stream the peer opens after
        // this frame.
        synchronized (connection) {
            streamsCopy = connection.streams.values().toArray(
                    new Http2Stream[connection.streams.size()]);
            connection.shutdown = true;
        }
        for (Http2Stream http2Stream : streamsCopy) {
            // Only streams with our own parity (opened by this side) above lastGoodStreamId are
            // refused. Example: with lastGoodStreamId 5, our streams 3, 5 and 7 give only 7
            // REFUSED_STREAM.
            if (http2Stream.getId() > lastGoodStreamId
                    && http2Stream.getId() % 2 == connection.nextStreamId % 2) {
                http2Stream.receiveReset(ErrorCode2.REFUSED_STREAM);
                connection.removeStream(http2Stream.getId());
            }
        }
    }

    @Override public void windowUpdate(int streamId, long windowSizeIncrement) {
        // Stream id 0 addresses the whole connection: the write window grows and notifyAll wakes
        // threads waiting on the connection monitor.
        if (streamId == 0) {
            synchronized (connection) {
                connection.writeWindow += windowSizeIncrement;
                connection.notifyAll();
            }
        } else {
            // Updates for streams that are no longer registered are ignored.
            Http2Stream stream = connection.getStream(streamId);
            if (stream != null) {
                synchronized (stream) {
                    stream.adjustWindow(windowSizeIncrement);
                }
            }
        }
    }

    @Override public void priority(int streamId, int streamDependency, int weight,
                                   boolean exclusive) {
        // Priority frames are ignored.
    }

    @Override public void pushPromise(
            int streamId, int promisedStreamId, List<Header> requestHeaders) {
        // Only the promised stream id and its request headers are passed on; the id of the stream
        // that carried the promise is not used.
        Http2Connection.pushRequestLater(connection, promisedStreamId, requestHeaders);
    }
}
