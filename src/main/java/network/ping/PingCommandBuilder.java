/*
 * Contract for running ping or ping6 and returning its text output.
 */
package network.ping;

public interface PingCommandBuilder {
   String buildPing6Command(String destination, int ttl, int count, int timeout);

   String buildPingCommand(String destination, int ttl, int count, int timeout);
}
