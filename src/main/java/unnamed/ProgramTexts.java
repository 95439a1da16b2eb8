/*
 * Builds program texts for the calculator's own script language as Java strings inside the
 * constructor and keeps three of them in final fields. In these texts a carriage return ends a
 * line and a semicolon separates statements on one line. A name followed by a colon marks a goto
 * target, and repeat...until and if(...){...} give loops and branches. Lines opening with the
 * quote character carry captions such as "solution:". Every program text ends with a form feed
 * character.
 */
package unnamed;

/**
 * Inside the scripts, = assigns in a plain statement but compares inside if(...), as in
 * if(amax=0), while !=, <, <=, > and >= also appear in conditions. Arrays use brackets, with
 * two-dimensional entries written a[i,j], and indices may be 0 or negative, as with c[-1]. User
 * functions are called by name, as in f(x), next to built-ins such as abs, sign and cos.
 */
public final class ProgramTexts {

    /**
     * Instance field initializers run before the constructor body, so quote already holds the
     * double-quote character when the texts are concatenated. Assigning quote later leaves every
     * stored string unchanged.
     */
    public char quote = '"';

    /**
     * Solves a x = b of order n and leaves the answer in x[1..n]. It reads n, a[i,j] and b[i]
     * without assigning them, so they must already hold values, and it swaps rows of a and b in
     * place. Each pivot row maximises the remaining magnitude in its column, and a zero pivot
     * jumps to et32. Example with n = 2, a = [[1,2],[3,4]], b = [5,6]: the rows swap because 3 >
     * 1, giving w[1,1] = 3, w[2,1] = 1/3 and w[2,2] = 2/3. Then z = (6,3), x[2] = 4.5 and x[1] =
     * -4.
     */
    public final String luProgram;

    /**
     * Finds a zero of f between x0 and x1, reading the user function f and both endpoints, so all
     * three must be defined before it runs. A point is accepted as soon as |f(x)| < eps = 1e-5;
     * otherwise the interval is halved while its ends keep opposite signs. Example with f(x) =
     * x*x-2, x0 = 0, x1 = 2: f(2) = 2 and f(0) = -2. The midpoint 1 gives -1, so x0 becomes 1.
     * Then 1.5 gives 0.25, so x1 becomes 1.5, and the bracket keeps narrowing toward about
     * 1.41421.
     */
    public final String rootProgram;

    /**
     * The determinant sample, a program that runs on its own: the script editor's Demo loads it.
     */
    public final String demoProgram;

    /**
     * Builds every text, but only luProgram, rootProgram and demoProgram are stored in fields.
     * newtonHornerProgram expects n and coefficients a[0..n]. It strips zero roots first, then
     * finds each root by Newton's method on Horner values, starting from x = 6. After 30 iterations
     * it widens the tolerance tenfold, from 1e-4 up to 0.1, where the current estimate is accepted.
     * When the derivative term is zero but the value is not, it shifts x by 0.5.
     */
    public ProgramTexts() {
        // Integrates the two-equation system y'' = g(x, y, y') given by g[1] and g[2] over m = 10
        // steps of h = 0.1, using q = 4 stages. Stage i sits at u[0] + h*teta[i]. Its position
        // adds h*h*b[i,r]*z[k,r]/2 and its derivative adds h*a[i,r]*z[k,r] for each earlier stage
        // r. When i returns to 0, proc3 stores stage q as step j in x[j], v[k,j] and vp[k,j], so
        // x[1] = 0.1 and x[10] = 1. Changing q needs teta[i] and every a[i,r] and b[i,r] with 0 <=
        // r < i <= q, because the stage loops read them all.
        String secondOrderProgram
                = "\t" + quote + "solve differential systems" + quote
                + "of second order"
                + "\r" + "x0=0;h=0.1;m=10;n=2"
                + "\r" + "q=4"
                + "\r" + "teta[1]=1/2;teta[2]=1/2"
                + "\r" + "teta[3]=1;teta[4]=1"
                + "\r" + "y0[1]=1;y0[2]=0"
                + "\r" + "yp0[1]=0;yp0[2]=0"
                + "\r" + "b[1,0]=1/4;b[2,0]=1/4;b[2,1]=0;b[3,0]=0"
                + "\r" + "b[3,1]=0;b[4,3]=0;b[3,2]=1;b[4,0]=1/3"
                + "\r" + "b[4,1]=1/3;b[4,2]=1/3"
                + "\r" + "a[1,0]=1/2;a[2,1]=1/2"
                + "\r" + "a[2,0]=0;a[3,0]=0"
                + "\r" + "a[3,1]=0"
                + "\r" + "a[3,2]=1;a[4,0]=1/6"
                + "\r" + "a[4,3]=1/6;a[4,1]=1/3"
                + "\r" + "a[4,2]=1/3"
                + "\r" + "y0[1]=0;y0[2]=0.1"
                + "\r" + "j=0"
                + "\r" + "repeat"
                + "\r" + "i=0"
                + "\r" + "repeat"
                + "\r" + "if(j=0){if(i=0){goto proc1}}"
                + "\r" + "goto proc2"
                + "\r" + "proc1:"
                + "\r" + "x[0]=x0"
                + "\r" + "u[0]=x0"
                + "\r" + "k=1"
                + "\r" + "repeat"
                + "\r" + "v[k,0]=y0[k]"
                + "\r" + "y[k,0]=y0[k]"
                + "\r" + "vp[k,0]=yp0[k]"
                + "\r" + "yp[k,0]=yp0[k]"
                + "\r" + "k=k+1"
                + "\r" + "until k>n"
                + "\r" + "goto procf"
                + "\r" + "proc2:"
                + "\r" + "if(i=0){goto proc3}"
                + "\r" + "k=1"
                + "\r" + "repeat"
                + "\r" + "w[k]=y[k,i-1]"
                + "\r" + "f[k]=w[k]"
                + "\r" + "df[k]=yp[k,i-1]"
                + "\r" + "k=k+1"
                + "\r" + "until k>n"
                + "\r" + "x=u[i-1]"
                + "\r" + "g[1]=2*x*f[1]*f[1]+2*x*df[1]*df[1]-df[2]-cos(x)"
                + "\r" + "g[2]=2*f[1]*f[1]+f[2]+2*df[1]*df[1]-x*df[2]/2"
                + "\r" + "k=1"
                + "\r" + "repeat"
                + "\r" + "z[k,i-1]=g[k]"
                + "\r" + "k=k+1"
                + "\r" + "until k>n"
                + "\r" + "u[i]=u[0]+h*teta[i]"
                + "\r" + "k=1"
                + "\r" + "repeat"
                + "\r" + "y[k,i]=y[k,0]+h*teta[i]*yp[k,0]"
                + "\r" + "r=0"
                + "\r" + "repeat"
                + "\r" + "if(b[i,r]!=0){y[k,i]=y[k,i]+((h*h*b[i,r]*z[k,r])/2)}"
                + "\r" + "r=r+1"
                + "\r" + "until r>(i-1)"
                + "\r" + "yp[k,i]=yp[k,0]"
                + "\r" + "r=0"
                + "\r" + "repeat"
                + "\r" + "if(a[i,r]!=0){yp[k,i]=yp[k,i]+h*a[i,r]*z[k,r]}"
                + "\r" + "r=r+1"
                + "\r" + "until r>(i-1)"
                + "\r" + "k=k+1"
                + "\r" + "until k>n"
                + "\r" + "goto procf"
                + "\r" + "proc3:"
                + "\r" + "x[j]=u[q]"
                + "\r" + "u[0]=u[q]"
                + "\r" + "k=1"
                + "\r" + "repeat"
                + "\r" + "v[k,j]=y[k,q]"
                + "\r" + "vp[k,j]=yp[k,q]"
                + "\r" + "\r" + "yp[k,0]=yp[k,q]"
                + "\r" + "y[k,0]=y[k,q]"
                + "\r" + "k=k+1"
                + "\r" + "until k>n"
                + "\r" + "if(j=m){goto etiq}"
                + "\r" + "goto procf"
                + "\r" + "procf:"
                + "\r" + "i=i+1"
                + "\r" + "until i>q"
                + "\r" + "j=j+1"
                + "\r" + "until j>m"
                + "\r" + "etiq:"
                + "\r" + "v[1,1]:=;v[2,1]:="
                + "\r" + '\f' + "";

        // Uses the same step and stage loops as the second-order text, but for y' = g with g[1] =
        // f[2] and g[2] = 4*f[1] + 0.1*x*x, and only the a table. Each stage is y[k,0] plus
        // h*a[i,r]*z[k,r] summed over the earlier stages. With y0 = (0, 0.1), the first stage
        // gives z = (0.1, 0) at x = 0, so y[1,1] = 0 + 0.1*(1/2)*0.1 = 0.005 and y[2,1] = 0.1. The
        // nodes 0, 1/2, 1/2, 1 and the last-row weights 1/6, 1/3, 1/3, 1/6 are those of the
        // classical fourth-order Runge-Kutta method.
        String firstOrderProgram
                = "\t" + quote + "solve differential systems" + quote
                + "of first order"
                + "\r" + "x0=0;h=0.1;m=10;n=2"
                + "\r" + "q=4"
                + "\r" + "teta[1]=1/2;teta[2]=1/2"
                + "\r" + "teta[3]=1;teta[4]=1"
                + "\r" + "a[1,0]=1/2;a[2,1]=1/2"
                + "\r" + "a[2,0]=0;a[3,0]=0"
                + "\r" + "a[3,1]=0"
                + "\r" + "a[3,2]=1;a[4,0]=1/6"
                + "\r" + "a[4,3]=1/6;a[4,1]=1/3"
                + "\r" + "a[4,2]=1/3"
                + "\r" + "y0[1]=0;y0[2]=0.1"
                + "\r" + "j=0"
                + "\r" + "repeat"
                + "\r" + "i=0"
                + "\r" + "repeat"
                + "\r" + "if(j=0){if(i=0){goto proc1}}"
                + "\r" + "goto proc2"
                + "\r" + "proc1:"
                + "\r" + "x[0]=x0"
                + "\r" + "u[0]=x0"
                + "\r" + "k=1"
                + "\r" + "repeat"
                + "\r" + "v[k,0]=y0[k]"
                + "\r" + "y[k,0]=y0[k]"
                + "\r" + "k=k+1"
                + "\r" + "until k>n"
                + "\r" + "goto procf"
                + "\r" + "proc2:"
                + "\r" + "if(i=0){goto proc3}"
                + "\r" + "k=1"
                + "\r" + "repeat"
                + "\r" + "w[k]=y[k,i-1]"
                + "\r" + "f[k]=w[k]"
                + "\r" + "k=k+1"
                + "\r" + "until k>n"
                + "\r" + "x=u[i-1]"
                + "\r" + "g[1]=f[2]"
                + "\r" + "g[2]=4*f[1]+0.1*x*x"
                + "\r" + "k=1"
                + "\r" + "repeat"
                + "\r" + "z[k,i-1]=g[k]"
                + "\r" + "k=k+1"
                + "\r" + "until k>n"
                + "\r" + "u[i]=u[0]+h*teta[i]"
                + "\r" + "k=1"
                + "\r" + "repeat"
                + "\r" + "y[k,i]=y[k,0]"
                + "\r" + "r=0"
                + "\r" + "repeat"
                + "\r" + "if(a[i,r]!=0){y[k,i]=y[k,i]+h*a[i,r]*z[k,r]}"
                + "\r" + "r=r+1"
                + "\r" + "until r>(i-1)"
                + "\r" + "k=k+1"
                + "\r" + "until k>n"
                + "\r" + "goto procf"
                + "\r" + "proc3:"
                + "\r" + "x[j]=u[q]"
                + "\r" + "u[0]=u[q]"
                + "\r" + "k=1"
                + "\r" + "repeat"
                + "\r" + "v[k,j]=y[k,q]"
                + "\r" + "y[k,0]=y[k,q]"
                + "\r" + "k=k+1"
                + "\r" + "until k>n"
                + "\r" + "if(j=m){goto etiq}"
                + "\r" + "goto procf"
                + "\r" + "procf:"
                + "\r" + "i=i+1"
                + "\r" + "until i>q"
                + "\r" + "j=j+1"
                + "\r" + "until j>m"
                + "\r" + "etiq:"
                + "\r" + "v[1,1]:=;v[2,1]:="
                + "\r" + '\f' + "";

        //LU decomposition with row pivoting, then solves W*z=b and W*x=z
        luProgram = "\rp=1"
                                + "\ramax=abs(a[1,1])"
                                + "\rj=2"
                                + "\rrepeat"
                                + "\rif(abs(a[j,1])<amax){goto et2}"
                                + "\ramax=abs(a[j,1])"
                                + "\rp=j"
                                + "\ret2:"
                                + "\rj=j+1"
                                + "\runtil j>n"
                                + "\rif(amax=0){goto et32}"
                                + "\rif(p!=1){"
                                + "j=1;"
                                + "repeat;t=a[1,j];"
                                + "a[1,j]=a[p,j];"
                                + "a[p,j]=t;"
                                + "j=j+1;"
                                + "until j>n;"
                                + "t=b[1];"
                                + "b[1]=b[p];"
                                + "b[p]=t"
                                + "}"
                                + "\rw[1,1]=a[1,1]"
                                + "\rj=2"
                                + "\rrepeat"
                                + "\rw[1,j]=a[1,j]"
                                + "\rw[j,1]=a[j,1]/w[1,1]"
                                + "\rj=j+1"
                                + "\runtil j>n"
                                + "\ri=2;"
                                + "repeat"
                                + "\rj=i;amax=0;"
                                + "repeat"
                                + "\rsum=0;"
                                + "k=1"
                                + "\rrepeat"
                                + "\rsum=sum+w[j,k]*w[k,i]"
                                + "\rk=k+1"
                                + "\runtil k>(i-1)"
                                + "\rt=abs(a[j,i]-sum)"
                                + "\rif(t<amax){goto et10}"
                                + "\ramax=t;"
                                + "p=j"
                                + "\ret10:"
                                + "\rj=j+1"
                                + "\runtil j>n"
                                + "\ret10:"
                                + "\rif(amax=0){goto et32}"
                                + "\rif(p!=i){"
                                + "j=1;"
                                + "repeat;"
                                + "t=a[i,j];"
                                + "a[i,j]=a[p,j];"
                                + "a[p,j]=t;"
                                + "if(j<i){t=w[i,j];"
                                + "w[i,j]=w[p,j];"
                                + "w[p,j]=t};"
                                + "j=j+1;"
                                + "until j>n;"
                                + "t=b[i];"
                                + "b[i]=b[p];"
                                + "b[p]=t"
                                + "}\r"
                                + "sum=0;"
                                + "k=1"
                                + "\rrepeat"
                                + "\rsum=sum+w[i,k]*w[k,i]"
                                + "\rk=k+1"
                                + "\runtil k>(i-1)"
                                + "\rw[i,i]=a[i,i]-sum"
                                + "\rif(w[i,i]=0){goto et32}"
                                + "\rj=i+1"
                                + "\rif(j>n){j=n}"
                                + "\rrepeat"
                                + "\rsum=0;k=1"
                                + "\rrepeat"
                                + "\rsum=sum+w[i,k]*w[k,j]"
                                + "\rk=k+1;"
                                + "until k >(i-1)"
                                + "\rw[i,j]=a[i,j]-sum"
                                + "\rsum=0;"
                                + "k=1"
                                + "\rrepeat"
                                + "\rsum=sum+w[j,k]*w[k,i]"
                                + "\rk=k+1;"
                                + "until k>(i-1)"
                                + "\rw[j,i]=(a[j,i]-sum)/w[i,i]"
                                + "\rj=j+1;"
                                + "until j>n"
                                + "\ri=i+1;"
                                + "until i>(n-1)"
                                + "\rsum=0;"
                                + "k=1"
                                + "\rrepeat"
                                + "\rsum=sum+w[n,k]*w[k,n]"
                                + "\rk=k+1;"
                                + "until k>(n-1)"
                                + "\rw[n,n]=a[n,n]-sum"
                                + "\rif(w[n,n]=0){goto et32}"
                                + "\rz[1]=b[1];"
                                + "i=2"
                                + "\rrepeat"
                                + "\rsum=0;"
                                + "k=1"
                                + "\rrepeat"
                                + "\rsum=sum+w[i,k]*z[k]"
                                + "\rk=k+1;"
                                + "until k>(i-1)"
                                + "\rz[i]=b[i]-sum"
                                + "\ri=i+1;"
                                + "until i>n"
                                + "\rx[n]=z[n]/w[n,n]"
                                + "\ri=n-1"
                                + "\rrepeat"
                                + "\rsum=0;"
                                + "k=i+1"
                                + "\rrepeat"
                                + "\rsum=sum+w[i,k]*x[k]\rk=k+1;"
                                + "until k>n"
                                + "\rx[i]=(z[i]-sum)/w[i,i]"
                                + "\ri=i-1;"
                                + "until i<1"
                                + "\r\r"
                                + quote + "solution:" + "\r" + "goto exit" + "\r" + "et32:" + "\r" + "no=<no unique solution" + "\r" + "no:=" + "\r" + "exit:"
                                + "\r" + '\f' + "";

        // The flags i, j and k are reset to 1 at rest. With i = 1, f(x1) is evaluated first and
        // kept in g1, and then x moves to x0. With j = 1, equal signs at both ends send control to
        // the scan at et3, and k = 1 lets the first opposite-sign result start halving. A midpoint
        // with the same sign as g1 replaces x1; any other midpoint replaces x0. The scan walks
        // from x0 to the old x1, kept in x2, in steps of pas. For x*x-1 on [-2,2] both ends give
        // 3, pas is 0.02, and it restarts at rest near -1.
        rootProgram
                = "\r" +
                "k=f(x0);si=sign(k)"
                + "\r" + "rest:"
                + "\r" + "i=1;j=1;k=1"
                + "\r" + "eps=0.00001;eta=10*eps"
                + "\r" + "x=x1"
                + "\r" + "et1:"
                + "\r"
                + "g=f(x)"
                + "\r"
                 + "if(abs(g)<eps){goto et2}"
                + "\r" + "if(i=1){i=2;g1=g;x=x0;goto et1}"
                + "\r"
                + "if(sign(g)=sign(g1)){if(j=1){goto et3};x1=x;goto et4}"
                + "\r" + "if(k=1){j=2;k=2;goto et5}"
                + "\r" + "x0=x"
                + "\r" + "et4:"
                + "\r" + "if(abs(x0-x1)<eta){goto et2}"
                //stop once the interval is narrower than eta
                 + "\r" + "et5:" + "\r" + "x=(x0+x1)/2;goto et1"//bisect the interval
                + "\r" + "et2:" + "\r" + "x:="
                + "\r" + "goto exit"
                + "\r" + "et3:"
                + "\r" + "x2=x1;pas=(x1-x0)/200;x1=x0" //scan the interval in 200 steps
                + "\r" + "repeat" //for a sign change
                + "\r" + "x1=x1+pas;m=(x0+x1)/2"
                + "\r" + "if((f(x0)*f(m))<=0){x1=m;goto rest}"
                + "\r" + "if((f(x1)*f(m))<=0){x0=m;goto rest}"
                + "\r" + "x0=x1" + "\r" + "until x1>=x2"
                + "\r" + quote + "no solution:" + "\r" + "nosol=<no solution>" + "\r" + "nosol:="
                + "\r" + "exit:" + "\r" + '\f' + "";

        //Newton Horner
        String newtonHornerProgram = "\reps=1e-4\rmaxiter=30"
                           + "\rx[0]=6"
                           + "\rracnul:"
                           + "\rif(n=0){goto end}"
                           + "\rif(n=1){y[n]=-a[1]/a[0];goto end}"
                           + "\rif(a[n]=0){y[n]=0;n=n-1;goto racnul}"
                           + "\rc[-1]=0;"
                           + "b[0]=a[0];"
                           + "x=x[0]"
                           + "\riterate:"
                           + "\reps1=eps;"
                           + "iter=0"
                           + "\rloop:"
                           + "\riter=iter+1"
                           + "\ri=1"
                           + "\rrepeat"
                           + "\rb[i]=a[i]+x*b[i-1]"
                           + "\ri=i+1\runtil (i>n)"
                           + "\ri=0"
                           + "\ret2:"
                           + "\rif(i<=(n-1)){c[i]=b[i]+x*c[i-1];i=i+1;goto et2}"
                           + "\rif(c[n-1]=0){if(b[n]!=0){x=x+0.5;goto loop}}"
                           + "\rx1=x-b[n]/c[n-1]"
                           + "\rif(abs(x1-x)<eps1){goto impresn}"
                           + "\rif(iter>maxiter){eps1=10*eps1;w=0;iter=w;if(eps1>=0.1){goto impresn}}"
                           + "\rx=x1;goto loop"
                           + "\rimpresn:"
                           + "\rx[n]=x1;n=n-1"
                           + "\rif(n=1){goto derzero}"
                           + "\ri=0"
                           + "\ret6:"
                           + "\rif(i<=n){a[i]=b[i];i=i+1;goto et6}"
                           + "\rgoto iterate"
                           + "\rderzero:"
                           + "\rx=-b[1]/b[0];"
                           + "x[n]=x"
                           + "\r\rend:"
                           + "\r"
                           + quote + "results:" + "\r" + "\f";

        // Computes the determinant of a by Gaussian elimination. Each pivot a[k,k] for k up to n-1
        // is multiplied into deter1, and every row below k loses r = a[i,k]/a[k,k] times row k.
        // Every row exchange flips signe, so at the end deter = a[n,n]*deter1*signe. If every
        // entry below a zero pivot in column k is also zero, control jumps to detnul. The sample
        // rows hold a[i,j] = i^(j-1), a Vandermonde matrix on 1 to 6, whose determinant is
        // 1!*2!*3!*4!*5! = 34560, so deter should come out close to that value.
        demoProgram = new StringBuffer()
                .append("\t" + quote + "determinant of a square matrix")
                .append("\r" + quote + "of order n a[n,n]")
                .append("\r")
                .append("\r" + quote + "matrix elements input:") //a is input matrix
                .append("\r" + "a[1,1]=1;a[1,2]=1;a[1,3]=1")
                .append("\r" + "a[1,4]=1;a[1,5]=1;a[1,6]=1")
                .append("\r" + "a[2,1]=1;a[2,2]=2;a[2,3]=4")
                .append("\r" + "a[2,4]=8;a[2,5]=16;a[2,6]=32")
                .append("\r" + "a[3,1]=1;a[3,2]=3;a[3,3]=9")
                .append("\r" + "a[3,4]=27;a[3,5]=81;a[3,6]=243")
                .append("\r" + "a[4,1]=1;a[4,2]=4;a[4,3]=16")
                .append("\r" + "a[4,4]=64;a[4,5]=256;a[4,6]=1024")
                .append("\r" + "a[5,1]=1;a[5,2]=5;a[5,3]=25")
                .append("\r" + "a[5,4]=125;a[5,5]=625;a[5,6]=3125")
                .append("\r" + "a[6,1]=1;a[6,2]=6;a[6,3]=36")
                .append("\r" + "a[6,4]=216;a[6,5]=1296;a[6,6]=7776")
                .append("\r")
                .append("\r" + quote + "matrix order:")
                .append("\r" + "n=6")
                .append("\r")
                .append("\r" + quote + "gaussian algorithm")
                .append("\r" + "deter1=1;signe=1")
                .append("\r" + "k=1")
                .append("\r" + "normal:")
                .append("\r" + "if(abs(a[k,k])=0){goto echange}")
                .append("\r" + "deter1=a[k,k]*deter1")
                .append("\r" + "i=k+1")
                .append("\r" + "repeat")
                .append("\r" + "r=a[i,k]/a[k,k]")
                .append("\r" + "j=k+1")
                .append("\r" + "repeat")
                .append("\r" + "a[i,j]=a[i,j]-r*a[k,j]")
                .append("\r" + "j=j+1")
                .append("\r" + "until (j>n)")
                .append("\r" + "i=i+1")
                .append("\r" + "until (i>n)")
                .append("\r" + "goto back")
                //echange: the pivot a[k,k] is zero, so look for a
                //non-zero element below it in column k and
                //exchange that row with row k
                .append("\r" + "echange:")
                .append("\r" + "m=k+1")
                .append("\r" + "et4:")
                .append("\r" + "l=m")
                .append("\r" + "if(l<=n){if(abs(a[l,k])=0){m=m+1;goto et4}}")
                .append("\r" + "if(m=n+1){goto detnul}")
                .append("\r" + "j=k")
                .append("\r" + "repeat")
                .append("\r" + "r=a[k,j];a[k,j]=a[m,j];a[m,j]=r")
                .append("\r" + "j=j+1")
                .append("\r" + "until(j>n)")
                .append("\r" + "signe=-1*signe")
                .append("\r" + "goto normal")
                .append("\r" + "back:")
                .append("\r" + "if(k<(n-1)){k=k+1;goto normal}")
                .append("\r" + "deter=a[n,n]*deter1*signe")
                .append("\r" + "end:")
                .append("\r")
                .append("\r" + quote + "resulat:")
                .append("\r" + "deter:=")
                .append("\r" + "goto exit")
                .append("\r" + "detnul:")
                .append("\r" + "deter=<0>")
                .append("\r" + "deter:=")
                .append("\r" + "exit:")
                .append("\f")
                .toString();
    }
}
