/*
 * Supplies fixed lookup data and no behavior: int constants that give positions, and int arrays
 * that list attribute ids in ascending numeric order. A caller takes one of the arrays and reads
 * entries from it by position, using the matching constant. Nothing in the class records which
 * constant goes with which array. Every field is a blank final, filled once in the static block
 * when the class is first initialized. Constants repeat values such as 0 and 1 freely, so two
 * constants with the same value need not point at the same id.
 */
package m5;

/**
 * Styleable attribute id arrays and the attribute index constants used with them.
 */
public final class LayoutIds {
    /**
     * The index constants are declared in name order: uppercase before lowercase, then by digit
     * suffix. They are not grouped by the array each one indexes, so neighbouring declarations may
     * belong to unrelated arrays. Their values appear only in the static block.
     */
    public static final int A0;
    public static final int A1;
    public static final int A3;
    public static final int A5;
    public static final int A6;
    public static final int B0;
    public static final int B1;
    public static final int B3;
    public static final int B5;
    public static final int B6;
    public static final int C0;
    public static final int C5;
    public static final int C6;
    /**
     * One-letter names are used for both kinds of field. D through Z here, minus K, T and U, are
     * int positions. The one-letter fields a to k, t, u, x, y, z, A, B, C, K, T and U further down
     * are int[] arrays. Check the declared type rather than the name.
     */
    public static final int D;
    public static final int D0;
    public static final int D1;
    public static final int D3;
    public static final int D5;
    public static final int D6;
    public static final int E;
    public static final int E0;
    public static final int E1;
    public static final int E3;
    public static final int E5;
    public static final int E6;
    public static final int F;
    public static final int F0;
    public static final int F1;
    public static final int F3;
    public static final int F5;
    public static final int F6;
    public static final int G;
    public static final int G0;
    public static final int G3;
    public static final int G5;
    public static final int G6;
    public static final int H;
    public static final int H0;
    public static final int H3;
    public static final int H4;
    public static final int H5;
    public static final int H6;
    public static final int I;
    public static final int I0;
    public static final int I3;
    public static final int I5;
    public static final int I6;
    public static final int J;
    public static final int J0;
    public static final int J3;
    public static final int J5;
    public static final int J6;
    public static final int K0;
    public static final int K2;
    public static final int K3;
    public static final int K5;
    public static final int K6;
    public static final int L;
    public static final int L0;
    public static final int L2;
    public static final int L3;
    public static final int L5;
    public static final int L6;
    public static final int M;
    public static final int M0;
    public static final int M3;
    public static final int M5;
    public static final int M6;
    public static final int N;
    public static final int N0;
    public static final int N4;
    public static final int N5;
    public static final int N6;
    public static final int O;
    public static final int O0;
    public static final int O2;
    public static final int O3;
    public static final int O5;
    public static final int O6;
    public static final int P;
    public static final int P0;
    public static final int P2;
    public static final int P3;
    public static final int P5;
    public static final int P6;
    public static final int Q;
    public static final int Q0;
    public static final int Q2;
    public static final int Q3;
    public static final int Q4;
    public static final int Q5;
    public static final int Q6;
    public static final int R;
    public static final int R0;
    public static final int R2;
    public static final int R3;
    public static final int R4;
    public static final int R5;
    public static final int R6;
    public static final int S;
    public static final int S0;
    public static final int S3;
    public static final int S4;
    public static final int S5;
    public static final int S6;
    public static final int T0;
    public static final int T3;
    public static final int T4;
    public static final int T5;
    public static final int T6;
    public static final int U0;
    public static final int U1;
    public static final int U2;
    public static final int U3;
    public static final int U4;
    public static final int U5;
    public static final int U6;
    public static final int V;
    public static final int V0;
    public static final int V1;
    public static final int V3;
    public static final int V4;
    public static final int V6;
    public static final int W;
    public static final int W0;
    public static final int W2;
    public static final int W3;
    public static final int W4;
    public static final int W5;
    public static final int W6;
    public static final int X;
    public static final int X0;
    public static final int X1;
    public static final int X2;
    public static final int X4;
    public static final int X5;
    public static final int X6;
    public static final int Y;
    public static final int Y0;
    public static final int Y1;
    public static final int Y2;
    public static final int Y3;
    public static final int Y4;
    public static final int Y5;
    public static final int Y6;
    public static final int Z;
    public static final int Z0;
    public static final int Z1;
    public static final int Z2;
    public static final int Z3;
    public static final int Z4;
    public static final int Z5;
    public static final int Z6;
    /**
     * Lowercase names follow the same scheme. a0 is an int position, yet h0, u0, v0 and x0 are
     * arrays, so a digit suffix does not mark the kind of field either.
     */
    public static final int a0;
    public static final int a1;
    public static final int a2;
    public static final int a3;
    public static final int a6;
    public static final int a7;
    public static final int b0;
    public static final int b1;
    public static final int b2;
    public static final int b3;
    public static final int b4;
    public static final int b6;
    public static final int b7;
    public static final int c0;
    public static final int c1;
    public static final int c2;
    public static final int c3;
    public static final int c4;
    public static final int c6;
    public static final int c7;
    public static final int d0;
    public static final int d1;
    public static final int d2;
    public static final int d3;
    public static final int d6;
    public static final int d7;
    public static final int e0;
    public static final int e1;
    public static final int e2;
    public static final int e3;
    public static final int e4;
    public static final int e5;
    public static final int e6;
    public static final int e7;
    public static final int f0;
    public static final int f1;
    public static final int f2;
    public static final int f3;
    public static final int f4;
    public static final int f5;
    public static final int f6;
    public static final int f7;
    public static final int g0;
    public static final int g1;
    public static final int g2;
    public static final int g3;
    public static final int g5;
    public static final int g6;
    public static final int g7;
    public static final int h1;
    public static final int h2;
    public static final int h3;
    public static final int h4;
    public static final int h5;
    public static final int h6;
    public static final int h7;
    public static final int i0;
    public static final int i1;
    public static final int i2;
    public static final int i3;
    public static final int i4;
    public static final int i5;
    public static final int i6;
    public static final int i7;
    public static final int j0;
    public static final int j1;
    public static final int j2;
    public static final int j3;
    public static final int j4;
    public static final int j5;
    public static final int j7;
    public static final int k0;
    public static final int k1;
    public static final int k2;
    public static final int k3;
    public static final int k5;
    public static final int k6;
    public static final int k7;
    public static final int l;
    public static final int l0;
    public static final int l1;
    public static final int l2;
    public static final int l3;
    public static final int l4;
    public static final int l5;
    public static final int l7;
    public static final int m;
    public static final int m0;
    public static final int m1;
    public static final int m3;
    public static final int m4;
    public static final int m6;
    public static final int m7;
    public static final int n;
    public static final int n0;
    public static final int n2;
    public static final int n3;
    public static final int n4;
    public static final int n6;
    public static final int n7;
    public static final int o;
    public static final int o0;
    public static final int o1;
    public static final int o3;
    public static final int o6;
    public static final int o7;
    public static final int p;
    public static final int p0;
    public static final int p1;
    public static final int p2;
    public static final int p6;
    public static final int p7;
    public static final int q;
    public static final int q0;
    public static final int q1;
    public static final int q2;
    public static final int q3;
    public static final int q4;
    public static final int q6;
    public static final int q7;
    public static final int r;
    public static final int r0;
    public static final int r1;
    public static final int r3;
    public static final int r6;
    public static final int r7;
    public static final int s;
    public static final int s0;
    public static final int s1;
    public static final int s3;
    public static final int s6;
    public static final int s7;
    public static final int t0;
    public static final int t1;
    public static final int t6;
    public static final int t7;
    public static final int u1;
    public static final int u2;
    public static final int u3;
    public static final int u6;
    public static final int u7;
    public static final int v;
    public static final int v2;
    public static final int v3;
    public static final int v5;
    public static final int v6;
    public static final int w;
    public static final int w0;
    public static final int w1;
    public static final int w2;
    public static final int w3;
    public static final int w5;
    public static final int w6;
    public static final int w7;
    public static final int x1;
    public static final int x3;
    public static final int x5;
    public static final int x6;
    public static final int x7;
    public static final int y0;
    public static final int y1;
    public static final int y3;
    public static final int y5;
    public static final int y6;
    public static final int y7;
    public static final int z0;
    public static final int z3;
    public static final int z5;
    public static final int z6;
    /**
     * Only each array reference is final; the elements can still be assigned. Every caller reads
     * the same shared instance, so a write through one caller would be seen by all. The constants
     * above are positions into these arrays. Reordering, inserting or removing an id shifts every
     * later position, and the constants that point past it must change to match.
     */
    public static final int[] a;
    public static final int[] b;
    public static final int[] c;
    public static final int[] d;
    public static final int[] e;
    public static final int[] f;
    public static final int[] g;
    public static final int[] h;
    public static final int[] i;
    public static final int[] j;
    public static final int[] k;
    public static final int[] t;
    public static final int[] u;
    public static final int[] x;
    public static final int[] y;
    public static final int[] z;
    public static final int[] A;
    public static final int[] B;
    public static final int[] C;
    public static final int[] K;
    public static final int[] T;
    public static final int[] U;
    public static final int[] h0;
    public static final int[] u0;
    public static final int[] v0;
    public static final int[] x0;
    public static final int[] n1;
    public static final int[] v1;
    public static final int[] z1;
    public static final int[] C1;
    public static final int[] G1;
    public static final int[] H1;
    public static final int[] I1;
    public static final int[] J1;
    public static final int[] K1;
    public static final int[] L1;
    public static final int[] M1;
    public static final int[] N1;
    public static final int[] O1;
    public static final int[] P1;
    public static final int[] Q1;
    public static final int[] R1;
    public static final int[] S1;
    public static final int[] T1;
    public static final int[] W1;
    public static final int[] m2;
    public static final int[] o2;
    public static final int[] r2;
    public static final int[] s2;
    public static final int[] t2;
    public static final int[] x2;
    public static final int[] y2;
    public static final int[] z2;
    public static final int[] A2;
    public static final int[] B2;
    public static final int[] C2;
    public static final int[] D2;
    public static final int[] E2;
    public static final int[] F2;
    public static final int[] G2;
    public static final int[] H2;
    public static final int[] I2;
    public static final int[] J2;
    public static final int[] M2;
    public static final int[] N2;
    public static final int[] S2;
    public static final int[] T2;
    public static final int[] V2;
    public static final int[] p3;
    public static final int[] t3;
    public static final int[] C3;
    public static final int[] N3;
    public static final int[] X3;
    public static final int[] a4;
    public static final int[] d4;
    public static final int[] g4;
    public static final int[] k4;
    public static final int[] o4;
    public static final int[] p4;
    public static final int[] r4;
    public static final int[] s4;
    public static final int[] t4;
    public static final int[] u4;
    public static final int[] v4;
    public static final int[] w4;
    public static final int[] x4;
    public static final int[] y4;
    public static final int[] z4;
    public static final int[] A4;
    public static final int[] B4;
    public static final int[] C4;
    public static final int[] D4;
    public static final int[] E4;
    public static final int[] F4;
    public static final int[] G4;
    public static final int[] I4;
    public static final int[] J4;
    public static final int[] K4;
    public static final int[] L4;
    public static final int[] M4;
    public static final int[] O4;
    public static final int[] P4;
    public static final int[] a5;
    public static final int[] b5;
    public static final int[] c5;
    public static final int[] d5;
    public static final int[] m5;
    public static final int[] n5;
    public static final int[] o5;
    public static final int[] p5;
    public static final int[] q5;
    public static final int[] r5;
    public static final int[] s5;
    public static final int[] t5;
    public static final int[] u5;
    public static final int[] V5;
    public static final int[] j6;
    public static final int[] l6;
    public static final int[] v7;
    public static final int[] z7;
    public static final int[] A7;
    public static final int[] B7;
    public static final int[] C7;
    public static final int[] D7;
    public static final int[] E7;
    public static final int[] F7;
    public static final int[] G7;
    public static final int[] H7;

    static {
        // Java requires each blank final above to be assigned exactly once on every path through
        // this block; a field left out or assigned twice stops compilation. The values come from
        // this block, not from constant initializers, so none of these fields is a compile-time
        // constant. Other classes read them at run time, which runs this block on first access,
        // and they cannot serve as switch case labels.
        A0 = 2;
        // A1 and B1 take 0 and 1, and D, D1, D3, H4 and others are 0 as well. The same number
        // under different names is expected, because positions start over in each array.
        A1 = 0;
        A3 = 8;
        // A5 through U5 rise by one from 5 to 25 with no gaps. W5 then starts over at 0, as do e5
        // and v5, so a shared 5 suffix does not keep one sequence.
        A5 = 5;
        // A6 starts the longest unbroken run here. A6 to Z6 climb from 14 to 39, and the lowercase
        // 7-suffix names continue from a7 at 40 to m7 at 52. Traced: A6 is 14 and each letter adds
        // one, so Z6 = 14 + 25 = 39.
        A6 = 14;
        B0 = 3;
        B1 = 1;
        B3 = 9;
        B5 = 6;
        B6 = 15;
        C0 = 4;
        C5 = 7;
        C6 = 16;
        // D to J go from 0 to 6 in an unbroken row. K is an array, and the one-letter positions
        // start over at L = 1.
        D = 0;
        D0 = 5;
        D1 = 0;
        // D3 through M3 count from 0 to 9. O3 then returns to 0, and V3 resumes at 10 with W3 at
        // 11. Names with the same suffix can therefore cross between separate sequences; only the
        // value says which position is meant.
        D3 = 0;
        D5 = 8;
        D6 = 17;
        E = 1;
        E0 = 6;
        E1 = 1;
        E3 = 1;
        E5 = 9;
        E6 = 18;
        F = 2;
        F0 = 7;
        F1 = 2;
        F3 = 2;
        F5 = 10;
        F6 = 19;
        G = 3;
        G0 = 8;
        G3 = 3;
        G5 = 11;
        G6 = 20;
        H = 4;
        H0 = 9;
        H3 = 4;
        // H4, N4 and q4 are each 0, with no 1 beside them in their letter range. Q4 to Z4 form the
        // run 0 to 9, and b4, c4 and e4, f4 are pairs from 0. Position 0 is valid for any array
        // with at least one entry, but d below has none.
        H4 = 0;
        H5 = 12;
        H6 = 21;
        I = 5;
        I0 = 10;
        I3 = 5;
        I5 = 13;
        I6 = 22;
        J = 6;
        J0 = 11;
        J3 = 6;
        J5 = 14;
        J6 = 23;
        K0 = 12;
        // K2 and L2 are 0 and 1. O2 to R2 then restart at 0 and end at 3, and U2 is a lone 0.
        K2 = 0;
        K3 = 7;
        K5 = 15;
        K6 = 24;
        L = 1;
        L0 = 13;
        L2 = 1;
        L3 = 8;
        L5 = 16;
        L6 = 25;
        M = 2;
        M0 = 14;
        M3 = 9;
        M5 = 17;
        M6 = 26;
        N = 3;
        N0 = 15;
        N4 = 0;
        N5 = 18;
        N6 = 27;
        O = 4;
        O0 = 16;
        O2 = 0;
        O3 = 0;
        O5 = 19;
        O6 = 28;
        P = 5;
        P0 = 17;
        P2 = 1;
        P3 = 1;
        P5 = 20;
        P6 = 29;
        Q = 6;
        Q0 = 18;
        Q2 = 2;
        Q3 = 2;
        // Q4 starts the run that ends at Z4. Counting 0 plus one for each later letter from R to Z
        // gives Z4 = 9.
        Q4 = 0;
        Q5 = 21;
        Q6 = 30;
        R = 7;
        R0 = 19;
        R2 = 3;
        R3 = 3;
        R4 = 1;
        R5 = 22;
        R6 = 31;
        S = 8;
        S0 = 20;
        S3 = 4;
        S4 = 2;
        S5 = 23;
        S6 = 32;
        // A0 to Z0 run from 2 to 27, and a1 onward continues the count. Traced: T0 = 21 is A0 = 2
        // plus the 19 steps from A to T.
        T0 = 21;
        T3 = 5;
        T4 = 3;
        T5 = 24;
        T6 = 33;
        U0 = 22;
        U1 = 0;
        U2 = 0;
        U3 = 6;
        U4 = 4;
        U5 = 25;
        U6 = 34;
        // V to Z count 0 to 4, after S ended the earlier run at 8. L to S started at 1, not 0, so
        // position 0 of the array they index has no name among them.
        V = 0;
        V0 = 23;
        V1 = 1;
        V3 = 10;
        V4 = 5;
        V6 = 35;
        W = 1;
        W0 = 24;
        W2 = 0;
        W3 = 11;
        W4 = 6;
        // W5 opens a short run from 0 to 3, ending at Z5.
        W5 = 0;
        W6 = 36;
        X = 2;
        X0 = 25;
        X1 = 0;
        X2 = 1;
        X4 = 7;
        X5 = 1;
        X6 = 37;
        Y = 3;
        Y0 = 26;
        Y1 = 1;
        Y2 = 2;
        // Y3 and Z3 are 0 and 1, and the lowercase a3 continues from 4. That leaves 2 and 3 with
        // no 3-suffix name.
        Y3 = 0;
        Y4 = 8;
        Y5 = 2;
        Y6 = 38;
        Z = 4;
        Z0 = 27;
        Z1 = 2;
        Z2 = 3;
        Z3 = 1;
        Z4 = 9;
        Z5 = 3;
        Z6 = 39;
        a0 = 5;
        // a1 = 28 carries on directly from Z0 = 27.
        a1 = 28;
        // W2 to Z2 give 0 to 3, and a2 is 3 again. After it, b2 to j2 go from 4 to 12, and k2
        // jumps to 15. Names that follow each other in letter order are therefore no proof that
        // two constants share an array.
        a2 = 3;
        a3 = 4;
        a6 = 4;
        a7 = 40;
        b0 = 6;
        b1 = 29;
        b2 = 4;
        b3 = 5;
        b4 = 0;
        b6 = 5;
        b7 = 41;
        c0 = 7;
        c1 = 30;
        c2 = 5;
        c3 = 6;
        c4 = 1;
        c6 = 6;
        c7 = 42;
        d0 = 8;
        d1 = 31;
        d2 = 6;
        d3 = 7;
        d6 = 7;
        d7 = 43;
        e0 = 9;
        e1 = 32;
        e2 = 7;
        e3 = 8;
        e4 = 0;
        e5 = 0;
        e6 = 8;
        e7 = 44;
        f0 = 10;
        f1 = 33;
        f2 = 8;
        f3 = 9;
        f4 = 1;
        f5 = 1;
        f6 = 9;
        f7 = 45;
        g0 = 11;
        g1 = 34;
        g2 = 9;
        g3 = 10;
        g5 = 2;
        g6 = 10;
        g7 = 46;
        h1 = 35;
        h2 = 10;
        h3 = 11;
        h4 = 0;
        h5 = 3;
        // h6 = 12 follows g6 = 10, and i6 = 14 follows h6, so positions 11 and 13 of the lowercase
        // 6-suffix sequence have no constant. j6 is an array, and k6 starts again at 0.
        h6 = 12;
        h7 = 47;
        // i0 to t0 restart at 0 and reach 11, after a0 to g0 had run from 5 to 11. w0, y0 and z0
        // are 3, 0 and 1, outside both runs.
        i0 = 0;
        i1 = 36;
        i2 = 11;
        i3 = 12;
        i4 = 1;
        i5 = 4;
        i6 = 14;
        i7 = 48;
        j0 = 1;
        j1 = 37;
        j2 = 12;
        j3 = 13;
        j4 = 2;
        j5 = 5;
        j7 = 49;
        k0 = 2;
        // j1 is 37 and k1 is 39, so position 38 of this long run has no constant. l1 and m1 go on
        // to 40 and 41, and n1 is an array.
        k1 = 39;
        // k2 = 15 comes after j2 = 12, leaving 13 and 14 unnamed; l2 = 16 continues.
        k2 = 15;
        k3 = 14;
        k5 = 6;
        k6 = 0;
        k7 = 50;
        l = 0;
        l0 = 3;
        l1 = 40;
        l2 = 16;
        l3 = 15;
        l4 = 0;
        l5 = 7;
        l7 = 51;
        m = 1;
        m0 = 4;
        m1 = 41;
        m3 = 16;
        m4 = 1;
        m6 = 0;
        m7 = 52;
        n = 2;
        n0 = 5;
        n2 = 0;
        // n3 = 19 follows m3 = 16, skipping 17 and 18. o3 = 20 then ends the lowercase 3-suffix
        // run that began at a3 = 4.
        n3 = 19;
        n4 = 2;
        n6 = 1;
        // n7 = 55 comes after m7 = 52, so 53 and 54 have no name. The run ends at u7 = 62, so an
        // array read with u7 needs at least 63 entries; B, with 127, and l6, with 63, are long
        // enough.
        n7 = 55;
        o = 3;
        o0 = 6;
        o1 = 0;
        o3 = 20;
        o6 = 2;
        o7 = 56;
        p = 4;
        p0 = 7;
        p1 = 1;
        p2 = 0;
        p6 = 3;
        p7 = 57;
        q = 5;
        q0 = 8;
        q1 = 2;
        q2 = 1;
        // q3 and q4 both hold 0, and r3 and s3 then go 1 and 2. u3 to x3 run from 1 to 4, then y3
        // = 6 skips 5.
        q3 = 0;
        q4 = 0;
        q6 = 4;
        q7 = 58;
        r = 6;
        r0 = 9;
        r1 = 3;
        r3 = 1;
        r6 = 5;
        r7 = 59;
        s = 7;
        s0 = 10;
        s1 = 4;
        s3 = 2;
        s6 = 6;
        s7 = 60;
        t0 = 11;
        t1 = 5;
        t6 = 7;
        t7 = 61;
        u1 = 6;
        u2 = 0;
        u3 = 1;
        u6 = 8;
        u7 = 62;
        v = 0;
        v2 = 1;
        v3 = 2;
        v5 = 0;
        v6 = 9;
        w = 1;
        w0 = 3;
        w1 = 0;
        w2 = 2;
        w3 = 3;
        w5 = 1;
        w6 = 10;
        // w7, x7 and y7 restart at 0 for their own short run up to 2, separate from the run that
        // ended at u7.
        w7 = 0;
        x1 = 1;
        x3 = 4;
        x5 = 2;
        x6 = 11;
        x7 = 1;
        y0 = 0;
        y1 = 2;
        y3 = 6;
        y5 = 3;
        y6 = 12;
        y7 = 2;
        z0 = 1;
        z3 = 7;
        z5 = 4;
        z6 = 13;
        // a holds 29 ids. e below shares five of its six ids with a, all except 2130968799, yet at
        // different positions, so a constant meant for one cannot be reused on the other.
        a = new int[]{2130968656, 2130968663, 2130968664, 2130968839, 2130968840, 2130968841, 2130968842, 2130968843,
                2130968844, 2130968883, 2130968910, 2130968911, 2130968937, 2130969032, 2130969039, 2130969047,
                2130969048, 2130969051, 2130969071, 2130969092, 2130969211, 2130969289, 2130969346, 2130969365,
                2130969366, 2130969502, 2130969505, 2130969618, 2130969628};
        // b holds one id, so 0 is its only valid position. c, u0, p4, s5, G7 and several other
        // arrays are single-entry as well.
        b = new int[]{16842931};
        // c's only id, 16843071, also opens v0 and appears inside K1, L1, N1 and A7. The same id
        // can therefore sit at different positions in different arrays.
        c = new int[]{16843071};
        // d has length zero. Every read from it by position throws ArrayIndexOutOfBoundsException,
        // so it can only serve where an empty list of ids is accepted.
        d = new int[0];
        e = new int[]{2130968656, 2130968663, 2130968799, 2130969032, 2130969505, 2130969628};
        // f, like u, z1 and several arrays below, holds two ids, so only positions 0 and 1 are
        // valid with it.
        f = new int[]{2130968961, 2130969077};
        // g starts with 16842994. That id sits at index 1 in both t5 and H7, while it is index 0
        // here.
        g = new int[]{16842994, 2130968717, 2130968718, 2130969200, 2130969201, 2130969284, 2130969439, 2130969451};
        // h and o5 hold the same six ids in the same order but are two distinct objects. h == o5
        // is false while Arrays.equals(h, o5) is true, and editing one leaves the other unchanged.
        h = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        // i ends with 16843161, j starts with it, and p5 holds only it.
        i = new int[]{16842960, 16843161};
        j = new int[]{16843161, 16843849, 16843850, 16843851};
        // k has three values near 16.8 million first, then values above 2.1 billion, following the
        // ascending order used in each array.
        k = new int[]{16842964, 16843919, 16844096, 2130968937, 2130968962, 2130969190, 2130969191, 2130969496};
        // t has four ids with a gap: 2130969492 is absent between 2130969491 and 2130969493, and
        // that id appears in N3 instead.
        t = new int[]{2130969490, 2130969491, 2130969493, 2130969494};
        u = new int[]{2130969187, 2130969188};
        x = new int[]{16843033, 2130969481, 2130969616, 2130969617};
        y = new int[]{16843074, 2130969611, 2130969612, 2130969613};
        // z and A both start with 16842804, as do x0, k4, v7 and A7, so index 0 returns that same
        // id from each of them.
        z = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
        A = new int[]{16842804, 2130968649, 2130968650, 2130968651, 2130968652, 2130968653, 2130968919, 2130968920,
                2130968921, 2130968922, 2130968924, 2130968925, 2130968926, 2130968927, 2130968940, 2130968987,
                2130969009, 2130969018, 2130969117, 2130969193, 2130969553, 2130969587};
        // B holds 127 ids, positions 0 to 126. Stretches such as 2130968581 to 2130968592 are
        // contiguous, but 2130968593 is missing before 2130968594. The id at a position therefore
        // cannot be computed as the first id plus the index.
        B = new int[]{16842839, 16842926, 2130968578, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585,
                2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968591, 2130968592, 2130968594,
                2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602,
                2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610,
                2130968611, 2130968612, 2130968617, 2130968625, 2130968626, 2130968627, 2130968628, 2130968648,
                2130968692, 2130968710, 2130968711, 2130968712, 2130968713, 2130968714, 2130968720, 2130968721,
                2130968747, 2130968756, 2130968807, 2130968808, 2130968809, 2130968810, 2130968811, 2130968812,
                2130968813, 2130968820, 2130968821, 2130968828, 2130968854, 2130968901, 2130968906, 2130968907,
                2130968912, 2130968914, 2130968929, 2130968930, 2130968933, 2130968934, 2130968936, 2130969047,
                2130969065, 2130969196, 2130969197, 2130969198, 2130969199, 2130969202, 2130969203, 2130969204,
                2130969205, 2130969206, 2130969207, 2130969208, 2130969209, 2130969210, 2130969315, 2130969316,
                2130969317, 2130969345, 2130969347, 2130969373, 2130969375, 2130969376, 2130969377, 2130969410,
                2130969415, 2130969417, 2130969418, 2130969469, 2130969470, 2130969518, 2130969564, 2130969566,
                2130969567, 2130969568, 2130969570, 2130969571, 2130969572, 2130969573, 2130969581, 2130969582,
                2130969630, 2130969631, 2130969632, 2130969633, 2130969669, 2130969684, 2130969685, 2130969686,
                2130969687, 2130969688, 2130969689, 2130969690, 2130969691, 2130969692, 2130969693};
        // C holds seven ids; position 6 is its last, 2130969668.
        C = new int[]{2130968657, 2130968667, 2130968669, 2130969049, 2130969245, 2130969295, 2130969668};
        // K has nine ids: one near 16.8 million followed by eight larger ones.
        K = new int[]{16843065, 2130969037, 2130969072, 2130969257, 2130969431, 2130969433, 2130969641, 2130969644,
                2130969646};
        // T ends with the three ids that make up A2, in the same order. T's positions 8 to 10
        // therefore match A2's positions 0 to 2.
        T = new int[]{2130968665, 2130968937, 2130968973, 2130968974, 2130968975, 2130968976, 2130968977, 2130969040,
                2130969309, 2130969311, 2130969312};
        // U shares its first two ids with T, 2130968665 and 2130968937. Several later ids, such as
        // 2130969084 and 2130969253, also appear in A4 at other positions.
        U = new int[]{2130968665, 2130968937, 2130969084, 2130969087, 2130969089, 2130969090, 2130969093, 2130969105,
                2130969106, 2130969107, 2130969116, 2130969253};
        // h0 has 13 ids and ends with 2130969424 and 2130969427, the pair that forms all of d4.
        h0 = new int[]{16843840, 2130968665, 2130968678, 2130968679, 2130968680, 2130968681, 2130968682, 2130968684,
                2130968685, 2130968686, 2130969026, 2130969424, 2130969427};
        u0 = new int[]{2130968632};
        // v0 has 13 ids. Its last five (2130968845, 2130968846, 2130968848, 2130968849,
        // 2130968851) reappear at the start of a5, which also places 2130968847 and 2130968850
        // among them. Equal ids therefore sit at different positions in the two arrays.
        v0 = new int[]{16843071, 16843072, 2130968724, 2130968725, 2130968726, 2130968728, 2130968729, 2130968730,
                2130968845, 2130968846, 2130968848, 2130968849, 2130968851};
        // x0 has 42 ids, positions 0 to 41. It starts with seven values near 16.8 million before
        // the larger ones.
        x0 = new int[]{16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968750, 2130968751,
                2130968754, 2130968755, 2130968757, 2130968758, 2130968759, 2130968761, 2130968762, 2130968763,
                2130968764, 2130968765, 2130968766, 2130968767, 2130968772, 2130968773, 2130968774, 2130968776,
                2130968792, 2130968793, 2130968794, 2130968795, 2130968796, 2130968797, 2130968798, 2130968951,
                2130969038, 2130969052, 2130969057, 2130969390, 2130969424, 2130969427, 2130969435, 2130969583,
                2130969592};
        // n1 and p3 share 2130969419 and 2130969454 but differ at the front: 2130968749 against
        // 2130968748.
        n1 = new int[]{2130968749, 2130968768, 2130968769, 2130968770, 2130969419, 2130969452, 2130969454};
        v1 = new int[]{2130969073, 2130969075, 2130969076};
        z1 = new int[]{2130968788, 2130968791};
        // C1 holds G4's single id, 2130969237, at position 1.
        C1 = new int[]{2130968789, 2130969237, 2130969420};
        // G1 has 17 ids and includes 2130969618, which a also contains.
        G1 = new int[]{2130968803, 2130968804, 2130968852, 2130968964, 2130968965, 2130968966, 2130968967, 2130968968,
                2130968969, 2130968970, 2130969248, 2130969400, 2130969402, 2130969497, 2130969618, 2130969619,
                2130969629};
        H1 = new int[]{2130969125, 2130969126};
        // I1 and y2 both start with 16843173; y2 then holds 16844052, which I1 lacks.
        I1 = new int[]{16843173, 16843551, 16844359, 2130968633, 2130969113};
        J1 = new int[]{16843015, 2130968715, 2130968722, 2130968723};
        // K1, L1, N1 and G2 share a long middle block of ids from 2130969127 onward, but they are
        // not interchangeable. For example, K1 and N1 agree at positions 0 to 12. N1 then inserts
        // 16843189 and 16843190, so 16843551 is K1[13] but N1[15]. N1 also omits 2130969145, which
        // K1 includes.
        K1 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
                16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
                16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968637, 2130968638,
                2130968673, 2130968674, 2130968675, 2130968742, 2130968834, 2130968835, 2130968918, 2130968989,
                2130968990, 2130968991, 2130968992, 2130968993, 2130968994, 2130968995, 2130968996, 2130968997,
                2130968998, 2130968999, 2130969000, 2130969001, 2130969003, 2130969004, 2130969005, 2130969006,
                2130969007, 2130969028, 2130969127, 2130969128, 2130969129, 2130969130, 2130969131, 2130969132,
                2130969133, 2130969134, 2130969135, 2130969136, 2130969137, 2130969138, 2130969139, 2130969140,
                2130969141, 2130969142, 2130969143, 2130969144, 2130969145, 2130969146, 2130969147, 2130969148,
                2130969149, 2130969150, 2130969151, 2130969152, 2130969153, 2130969154, 2130969155, 2130969156,
                2130969157, 2130969158, 2130969159, 2130969160, 2130969161, 2130969162, 2130969163, 2130969164,
                2130969165, 2130969166, 2130969167, 2130969168, 2130969169, 2130969170, 2130969171, 2130969172,
                2130969174, 2130969175, 2130969176, 2130969177, 2130969178, 2130969179, 2130969180, 2130969181,
                2130969182, 2130969185, 2130969189, 2130969278, 2130969279, 2130969323, 2130969333, 2130969342,
                2130969367, 2130969368, 2130969369, 2130969649, 2130969651, 2130969653, 2130969674};
        // L1 carries ids that K1 lacks, such as 16842965 right after 16842948, so L1 and K1
        // already differ at position 1.
        L1 = new int[]{16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997,
                16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699,
                16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968673, 2130968674, 2130968675,
                2130968742, 2130968780, 2130968781, 2130968782, 2130968783, 2130968784, 2130968831, 2130968834,
                2130968835, 2130968989, 2130968990, 2130968991, 2130968992, 2130968993, 2130968994, 2130968995,
                2130968996, 2130968997, 2130968998, 2130968999, 2130969000, 2130969001, 2130969003, 2130969004,
                2130969005, 2130969006, 2130969007, 2130969028, 2130969119, 2130969127, 2130969128, 2130969129,
                2130969130, 2130969131, 2130969132, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137,
                2130969138, 2130969139, 2130969140, 2130969141, 2130969142, 2130969143, 2130969144, 2130969145,
                2130969146, 2130969147, 2130969148, 2130969149, 2130969150, 2130969151, 2130969152, 2130969153,
                2130969154, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159, 2130969160, 2130969161,
                2130969162, 2130969163, 2130969164, 2130969165, 2130969166, 2130969167, 2130969168, 2130969169,
                2130969170, 2130969171, 2130969172, 2130969174, 2130969175, 2130969176, 2130969177, 2130969178,
                2130969179, 2130969180, 2130969181, 2130969182, 2130969185, 2130969186, 2130969189};
        M1 = new int[]{2130968837, 2130969338};
        // N1 ends with 2130969651 and 2130969653. In K1 the same pair is followed by 2130969674,
        // so even the final positions of the two arrays do not line up.
        N1 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
                16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554,
                16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
                2130968637, 2130968638, 2130968673, 2130968674, 2130968675, 2130968742, 2130968830, 2130968834,
                2130968835, 2130968899, 2130968918, 2130968989, 2130968990, 2130968991, 2130968992, 2130968993,
                2130968994, 2130968995, 2130968996, 2130968997, 2130968998, 2130968999, 2130969000, 2130969001,
                2130969003, 2130969004, 2130969005, 2130969006, 2130969007, 2130969028, 2130969127, 2130969128,
                2130969129, 2130969130, 2130969131, 2130969132, 2130969133, 2130969134, 2130969135, 2130969136,
                2130969137, 2130969138, 2130969139, 2130969140, 2130969141, 2130969142, 2130969143, 2130969144,
                2130969146, 2130969147, 2130969148, 2130969149, 2130969150, 2130969151, 2130969152, 2130969153,
                2130969154, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159, 2130969160, 2130969161,
                2130969162, 2130969163, 2130969164, 2130969165, 2130969166, 2130969167, 2130969169, 2130969170,
                2130969171, 2130969172, 2130969174, 2130969175, 2130969176, 2130969177, 2130969178, 2130969179,
                2130969180, 2130969181, 2130969182, 2130969185, 2130969189, 2130969278, 2130969279, 2130969323,
                2130969333, 2130969342, 2130969369, 2130969651, 2130969653};
        O1 = new int[]{2130969112, 2130969495};
        P1 = new int[]{16842931, 2130969122, 2130969123, 2130969124, 2130969173, 2130969183, 2130969184};
        // Q1 has 11 ids. Its run from 2130968877 to 2130968886 leaves out 2130968883, which
        // belongs to a instead.
        Q1 = new int[]{2130968646, 2130968877, 2130968878, 2130968879, 2130968880, 2130968881, 2130968882, 2130968884,
                2130968885, 2130968886, 2130969254};
        R1 = new int[]{2130968644, 2130968645, 2130968670, 2130968806, 2130968923, 2130969025, 2130969467, 2130969599};
        S1 = new int[]{2130968802, 2130968937, 2130968971, 2130969038, 2130969435, 2130969449};
        T1 = new int[]{2130968676, 2130968677};
        // W1 has 17 ids. It starts with 16842766, as r4, b5 and l6 do, and holds 2130969424 and
        // 2130969427 near its end.
        W1 = new int[]{16842766, 2130968665, 2130968666, 2130968691, 2130968937, 2130968951, 2130968978, 2130968979,
                2130969038, 2130969050, 2130969247, 2130969363, 2130969390, 2130969424, 2130969427, 2130969435,
                2130969662};
        m2 = new int[]{2130968676};
        o2 = new int[]{2130969101, 2130969194};
        // r2 is seven consecutive ids, 2130969010 through 2130969016. Here the id does equal the
        // first id plus the position, but that holds for r2, not in general.
        r2 = new int[]{2130969010, 2130969011, 2130969012, 2130969013, 2130969014, 2130969015, 2130969016};
        s2 = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969008, 2130969017, 2130969018, 2130969019,
                2130969658};
        t2 = new int[]{16843017, 16843264, 2130969022};
        // x2 holds twelve ids, all near 16.8 million, with none of the larger values.
        x2 = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
                16844049, 16844050, 16844051};
        y2 = new int[]{16843173, 16844052};
        z2 = new int[]{2130968635, 2130968687, 2130968708, 2130968853, 2130968874, 2130969066, 2130969067, 2130969068,
                2130969069, 2130969307, 2130969392, 2130969393, 2130969397, 2130969676};
        A2 = new int[]{2130969309, 2130969311, 2130969312};
        // B2, C2 and E2 open with similar blocks but differ. B2 has 19 ids and includes 16843552
        // and 16843553, which C2 and E2 lack.
        B2 = new int[]{16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
                16843560, 16843770, 16843840, 2130968876, 2130969024, 2130969278, 2130969280, 2130969649, 2130969651,
                2130969653};
        // C2 and E2 both have 21 ids and agree at positions 0 to 15. From position 16 on, each
        // entry of E2 is one id lower: 2130969677 against 2130969678 at position 16, up to
        // 2130969681 against 2130969682 at position 20.
        C2 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
                16843840, 2130968876, 2130969024, 2130969278, 2130969280, 2130969651, 2130969653, 2130969678,
                2130969679, 2130969680, 2130969681, 2130969682};
        D2 = new int[]{2130968876, 2130968918, 2130969024, 2130969110, 2130969280, 2130969323, 2130969325, 2130969326,
                2130969327, 2130969328, 2130969455, 2130969651};
        E2 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
                16843840, 2130968876, 2130969024, 2130969278, 2130969280, 2130969651, 2130969653, 2130969677,
                2130969678, 2130969679, 2130969680, 2130969681};
        F2 = new int[]{2130969024, 2130969280, 2130969281, 2130969282, 2130969297, 2130969299, 2130969300, 2130969655,
                2130969656, 2130969657, 2130969671, 2130969672, 2130969673};
        // G2 skips 2130969161 between 2130969160 and 2130969162, while K1, L1 and N1 all include
        // it. G2 also ends with four ids (2130969246, 2130969251, 2130969256, 2130969260) found in
        // none of those three.
        G2 = new int[]{16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702,
                2130968673, 2130968674, 2130968675, 2130968742, 2130968834, 2130968835, 2130969028, 2130969127,
                2130969128, 2130969129, 2130969130, 2130969131, 2130969132, 2130969133, 2130969134, 2130969135,
                2130969136, 2130969137, 2130969138, 2130969139, 2130969140, 2130969141, 2130969142, 2130969143,
                2130969144, 2130969145, 2130969146, 2130969147, 2130969148, 2130969149, 2130969150, 2130969151,
                2130969152, 2130969153, 2130969154, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159,
                2130969160, 2130969162, 2130969163, 2130969164, 2130969165, 2130969166, 2130969167, 2130969168,
                2130969169, 2130969170, 2130969171, 2130969172, 2130969174, 2130969175, 2130969176, 2130969177,
                2130969178, 2130969179, 2130969180, 2130969181, 2130969182, 2130969185, 2130969189, 2130969246,
                2130969251, 2130969256, 2130969260};
        // H2 has nine ids, including 2130968911, which a also contains.
        H2 = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130968911, 2130968913, 2130969252, 2130969434};
        I2 = new int[]{16842931, 16842996, 16842997, 16843137};
        J2 = new int[]{2130969070, 2130969074};
        M2 = new int[]{16843436, 16843437};
        N2 = new int[]{2130968658, 2130968659, 2130968660, 2130968661};
        S2 = new int[]{2130969214, 2130969215, 2130969216, 2130969217, 2130969218};
        T2 = new int[]{16843296};
        // V2 has 21 ids. Its run 16843191 to 16843194 also opens C3, and it ends with 2130969424,
        // 2130969427, 2130969498 and 2130969499.
        V2 = new int[]{16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968665, 2130968666, 2130968862,
                2130968937, 2130969051, 2130969053, 2130969054, 2130969055, 2130969058, 2130969059, 2130969390,
                2130969424, 2130969427, 2130969498, 2130969499};
        p3 = new int[]{2130968748, 2130969419, 2130969454};
        t3 = new int[]{16843277, 2130968887, 2130968888, 2130968889, 2130968890, 2130969294, 2130969374, 2130969694,
                2130969695, 2130969696};
        C3 = new int[]{16843191, 16843192, 16843193, 16843194, 2130969085, 2130969094, 2130969095, 2130969102,
                2130969103, 2130969107};
        N3 = new int[]{16843237, 2130968727, 2130968750, 2130968752, 2130968753, 2130968754, 2130969390, 2130969424,
                2130969427, 2130969492, 2130969498, 2130969499};
        // X3 and a4 hold the same two ids in the same order, and s5 holds only the second of them.
        // As with h and o5, they are distinct objects.
        X3 = new int[]{2130968722, 2130969663};
        a4 = new int[]{2130968722, 2130969663};
        d4 = new int[]{2130969424, 2130969427};
        // g4 and k4 differ only at position 0 and agree at positions 1 and 2.
        g4 = new int[]{16843958, 16844159, 2130969193};
        k4 = new int[]{16842804, 16844159, 2130969193};
        o4 = new int[]{2130968790, 2130969111};
        p4 = new int[]{2130969288};
        // r4 shares five ids with s4, but its last id, 16843232, is one that s4 skips between
        // 16843231 and 16843233.
        r4 = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
        s4 = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
                16843235, 16843236, 16843237, 16843375, 2130968593, 2130968613, 2130968615, 2130968634, 2130968838,
                2130969058, 2130969059, 2130969296, 2130969432, 2130969635};
        t4 = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969362, 2130969500};
        u4 = new int[]{2130969261, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266};
        v4 = new int[]{2130968637, 2130968638, 2130968918, 2130969277, 2130969279, 2130969323, 2130969367, 2130969368,
                2130969369, 2130969651};
        w4 = new int[]{2130969298, 2130969301};
        x4 = new int[]{2130968642, 2130968875, 2130969119, 2130969267, 2130969278, 2130969436};
        y4 = new int[]{2130968891, 2130969120};
        z4 = new int[]{2130969550, 2130969551, 2130969552};
        // A4 has 23 ids and, like several other arrays, ends with 2130969424 and 2130969427.
        A4 = new int[]{16842964, 16842973, 16843039, 2130968937, 2130969031, 2130969084, 2130969086, 2130969088,
                2130969089, 2130969090, 2130969091, 2130969094, 2130969095, 2130969096, 2130969097, 2130969098,
                2130969099, 2130969100, 2130969104, 2130969107, 2130969253, 2130969424, 2130969427};
        B4 = new int[]{2130968787, 2130969549};
        C4 = new int[]{2130968647, 2130968915, 2130968916, 2130968917, 2130969192, 2130969242, 2130969250, 2130969283,
                2130969292, 2130969303, 2130969391, 2130969476, 2130969477, 2130969478, 2130969479, 2130969480,
                2130969636, 2130969637, 2130969638};
        D4 = new int[]{16843126, 16843465, 2130969306};
        E4 = new int[]{2130969489};
        F4 = new int[]{16842972, 16843551, 2130969161, 2130969278, 2130969674};
        G4 = new int[]{2130969237};
        I4 = new int[]{2130969258, 2130969667};
        J4 = new int[]{2130969308, 2130969314};
        K4 = new int[]{16842948, 16842987, 16842993, 2130968980, 2130968981, 2130968982, 2130968983, 2130968984,
                2130969121, 2130969389, 2130969466, 2130969482};
        L4 = new int[]{2130969079};
        M4 = new int[]{2130968683};
        O4 = new int[]{16842970, 16843039, 16843296, 16843364, 2130968792, 2130968829, 2130968892, 2130969027,
                2130969060, 2130969118, 2130969370, 2130969371, 2130969408, 2130969409, 2130969501, 2130969509,
                2130969675};
        P4 = new int[]{2130968857, 2130968858, 2130968859, 2130968860, 2130968861, 2130968863, 2130968864, 2130968865,
                2130968866, 2130968867};
        // a5 holds 11 ids and ends with the same four ids that end V2, from 2130969424 to
        // 2130969499.
        a5 = new int[]{2130968845, 2130968846, 2130968847, 2130968848, 2130968849, 2130968850, 2130968851, 2130969424,
                2130969427, 2130969498, 2130969499};
        b5 = new int[]{16842766, 16842788, 16843078, 16843486, 16843487, 2130969029, 2130969030, 2130969114, 2130969115,
                2130969600, 2130969601, 2130969602, 2130969603, 2130969604, 2130969608, 2130969609, 2130969610,
                2130969614, 2130969641, 2130969642, 2130969643, 2130969645};
        c5 = new int[]{2130969457, 2130969458, 2130969459};
        d5 = new int[]{16843039, 2130968614, 2130968639, 2130968662, 2130968665, 2130968666, 2130968937, 2130969243};
        // m5 has five ids; its last, 2130969346, also appears in a and z7.
        m5 = new int[]{16842930, 16843126, 16843131, 16843362, 2130969346};
        n5 = new int[]{16842960, 2130968836};
        o5 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        p5 = new int[]{16843161};
        q5 = new int[]{2130968893};
        r5 = new int[]{16843044, 16843045, 16843074, 2130969438, 2130969475, 2130969514, 2130969515, 2130969519,
                2130969605, 2130969606, 2130969607, 2130969640, 2130969647, 2130969648};
        s5 = new int[]{2130969663};
        t5 = new int[]{16842754, 16842994, 16843087};
        // u5 has 26 ids in a near-consecutive run from 2130969522, but 2130969545 is missing.
        // Positions 0 to 22 equal 2130969522 plus the position. From position 23 each id is one
        // higher: position 23 holds 2130969546, not 2130969545.
        u5 = new int[]{2130969522, 2130969523, 2130969524, 2130969525, 2130969526, 2130969527, 2130969528, 2130969529,
                2130969530, 2130969531, 2130969532, 2130969533, 2130969534, 2130969535, 2130969536, 2130969537,
                2130969538, 2130969539, 2130969540, 2130969541, 2130969542, 2130969543, 2130969544, 2130969546,
                2130969547, 2130969548};
        // V5 has 16 ids and ends with 2130969009, 2130969018, 2130969553 and 2130969587. All four
        // also appear in A, where 2130969117 and 2130969193 sit among them.
        V5 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
                16843108, 16843692, 16844165, 2130969009, 2130969018, 2130969553, 2130969587};
        j6 = new int[]{2130969585};
        // l6 holds 63 ids, positions 0 to 62, with 2130969424 and 2130969427 again near its end.
        l6 = new int[]{16842766, 16842906, 16843088, 2130968697, 2130968698, 2130968699, 2130968700, 2130968701,
                2130968702, 2130968703, 2130968704, 2130968705, 2130968706, 2130968707, 2130968868, 2130968869,
                2130968870, 2130968871, 2130968872, 2130968873, 2130968943, 2130968944, 2130968945, 2130968946,
                2130968947, 2130968948, 2130968954, 2130968955, 2130968956, 2130968957, 2130968958, 2130968959,
                2130968960, 2130968963, 2130969033, 2130969034, 2130969035, 2130969036, 2130969043, 2130969044,
                2130969045, 2130969046, 2130969318, 2130969319, 2130969320, 2130969321, 2130969322, 2130969335,
                2130969336, 2130969337, 2130969359, 2130969360, 2130969361, 2130969424, 2130969427, 2130969484,
                2130969485, 2130969486, 2130969487, 2130969488, 2130969506, 2130969507, 2130969508};
        v7 = new int[]{16842804, 2130968949, 2130968950};
        // z7 has 30 ids, and its run 2130968839 to 2130968844 also appears in a.
        z7 = new int[]{16842927, 16843072, 2130968716, 2130968800, 2130968801, 2130968839, 2130968840, 2130968841,
                2130968842, 2130968843, 2130968844, 2130969211, 2130969212, 2130969244, 2130969253, 2130969286,
                2130969287, 2130969346, 2130969502, 2130969503, 2130969504, 2130969618, 2130969620, 2130969621,
                2130969622, 2130969623, 2130969624, 2130969625, 2130969626, 2130969627};
        A7 = new int[]{16842804, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968665};
        B7 = new int[]{16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
                16843770, 16843840, 2130969649};
        C7 = new int[]{16842960, 2130968654, 2130968832, 2130968833, 2130968932, 2130969120, 2130969276, 2130969323,
                2130969483, 2130969650, 2130969652};
        // D7 starts with 2130968836, which is also n5's second id.
        D7 = new int[]{2130968836, 2130969383, 2130969384, 2130969385, 2130969386};
        E7 = new int[]{16842752, 16842970, 2130969310, 2130969313, 2130969597};
        F7 = new int[]{16842964, 2130968665, 2130968666};
        G7 = new int[]{16842948};
        // H7 starts with 16842960, as C7, n5 and i do, so position 0 gives the same id from all
        // four.
        H7 = new int[]{16842960, 16842994, 16842995};
    }
}
