// Stand-in for the ESB host API: a JMS connection factory for queues as an administered object. Keeps what it is given, as
// ConnectionFactory does; it is bound in JNDI by value.
package progress.message.jclient;

public class QueueConnectionFactory extends ConnectionFactory
{
    private static final long serialVersionUID = 1L;
}
