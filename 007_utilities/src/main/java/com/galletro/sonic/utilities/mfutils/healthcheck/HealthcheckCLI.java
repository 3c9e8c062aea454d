/*
 * Command-line wrapper that prints the state of one host, or of the whole domain when no host
 * argument is given. It exits with 0 only if that scope is healthy.
 */
package com.galletro.sonic.utilities.mfutils.healthcheck;

public class HealthcheckCLI
{
    private static void printUsage()
    {
        System.out.println("Sonic Domain Healthcheck Tool");
        System.out.println();
        System.out.println("Usage: HealthcheckCLI <Domain> <URL> <User> <Password> <Timeout> [Host]");
        System.out.println();
        System.out.println("Example: HealthcheckCLI Domain1 tcp://localhost:2506 Administrator Administrator 10000");
    }

    public static void main(String[] args) throws Exception
    {
        // Too few arguments exits with -2, keeping it apart from the -1 that means unhealthy.
        if( args.length < 5 )
        {
            printUsage();
            System.exit(-2);
        }

        String domain = args[0];
        String url = args[1];
        String user = args[2];
        String password = args[3];
        int timeout = Integer.parseInt(args[4]);
        String host = (args.length > 5)? args[5] : null;

        // Stays -1 unless the host check passes; an exception from the constructor or a check ends
        // main before System.exit runs.
        int exitCode = -1;
        try( DomainHealthcheck dh = new DomainHealthcheck(domain, url, user, password, timeout) )
        {
            dh.printHostState(host);
    
            if( dh.isHostHealthy(host) )
            {
                exitCode = 0;
            }
        }
        
        System.exit(exitCode);
    }
}
