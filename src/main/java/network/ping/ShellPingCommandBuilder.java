/*
 * Runs the system ping or ping6 binary through Runtime.exec and returns its console text. It
 * returns null when the binary file is not present. readProcessOutput drains standard error first
 * and reads standard output only if that error text was blank, so a failing ping returns its error
 * message. runCommand rethrows failures from exec unchecked through sneakyThrow.
 */
package network.ping;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class ShellPingCommandBuilder implements PingCommandBuilder {
   private final Runtime runtime;

   public ShellPingCommandBuilder(Runtime runtime) {
      Intrinsics.checkNotNullParameter(runtime, "runtime");
      this.runtime = runtime;
   }

   // Falls back to the current runtime when bit 1 of the mask is set
   public ShellPingCommandBuilder(Runtime runtime, int defaultsMask, DefaultConstructorMarker marker) {
      this((defaultsMask & 1) != 0 ? Runtime.getRuntime() : runtime);
   }

   /**
    * Reads line by line and appends a newline after each line. The result is empty only when the
    * streams it read printed nothing.
    */
   private String readProcessOutput(Process process) {
      StringBuilder outputStream = new StringBuilder();
      BufferedReader inputStream = null;
      BufferedReader errorStream = null;

      // Exceptions while reading are printed and swallowed, and the text collected so far is still
      // returned.
      try {
         errorStream = new BufferedReader(new InputStreamReader(process.getErrorStream()));

         while (true) {
            String line = errorStream.readLine();
            if (line == null) {
               break;
            }

            outputStream.append(line);
            outputStream.append("\n");
         }

         String errorOutput = outputStream.toString();
         Intrinsics.checkNotNullExpressionValue(errorOutput, "outputStream.toString()");
         // Standard output is only read when nothing was written to standard error
         if (StringsKt.isBlank(errorOutput)) {
            inputStream = new BufferedReader(new InputStreamReader(process.getInputStream()));

            while (true) {
               String line = inputStream.readLine();
               if (line == null) {
                  break;
               }

               outputStream.append(line);
               outputStream.append("\n");
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         // Each reader is closed separately so that a failure closing one does not skip the other;
         // close errors are ignored.
         if (inputStream != null) {
            try {
               inputStream.close();
            } catch (IOException e) {
            }
         }

         if (errorStream != null) {
            try {
               errorStream.close();
            } catch (IOException e) {
            }
         }
      }

      String output = outputStream.toString();
      Intrinsics.checkNotNullExpressionValue(output, "outputStream.toString()");
      return output;
   }

   @Override
   public String buildPing6Command(String destination, int ttl, int count, int timeout) {
      Intrinsics.checkNotNullParameter(destination, "destination");
      // Flags: -n gives numeric output, -c the packet count, -t the TTL and -W the timeout in
      // seconds. For example, count 1, ttl 255 and timeout 5 give "/system/bin/ping6 -n -c 1 -t
      // 255 -W 5 dest". The destination is appended as-is, and Runtime.exec splits the string on
      // whitespace.
      return this.commandExists("ping6")
         ? this.runCommand("/system/bin/ping6 -n -c " + count + " -t " + ttl + " -W " + timeout + " " + destination)
         : null;
   }

   @Override
   public String buildPingCommand(String destination, int ttl, int count, int timeout) {
      Intrinsics.checkNotNullParameter(destination, "destination");
      // Same command shape for IPv4. A null result here makes PingClientImpl return a null hop.
      return this.commandExists("ping")
         ? this.runCommand("/system/bin/ping -n -c " + count + " -t " + ttl + " -W " + timeout + " " + destination)
         : null;
   }

   /**
    * Any Throwable from exec, such as IOException when the binary cannot start, reaches the caller
    * unchanged even though the signature declares none.
    */
   public String runCommand(String command) {
      try {
         Intrinsics.checkNotNullParameter(command, "command");
         Process mIpAddrProcess = this.runtime.exec(command);
         Intrinsics.checkNotNullExpressionValue(mIpAddrProcess, "mIpAddrProcess");
         return this.readProcessOutput(mIpAddrProcess);
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   /**
    * Checks the binary file at the fixed system path. java.io.File collapses the doubled slashes
    * to /system/bin.
    */
   public boolean commandExists(String command) {
      Intrinsics.checkNotNullParameter(command, "command");
      return new File("//system//bin//" + command).exists();
   }

   // Rethrows checked exceptions such as IOException without declaring them
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The cast is unchecked and erased, so the original throwable is thrown whatever its type.
      // The declared RuntimeException is never returned; it only lets callers write "throw
      // sneakyThrow(...)".
      throw (T) thrown;
   }
}
